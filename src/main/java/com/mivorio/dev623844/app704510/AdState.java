/*
 * Plain int constants, not an enum, that an interstitial's state uses to pick when its action
 * runs.
 */
package com.mivorio.dev623844.app704510;

/** When an interstitial runs its caller's action: before the ad, with it, or after it. */
public final class AdState {
    public static final int BEFORE_AD = 0;
    public static final int WITH_AD = 1;
    public static final int AFTER_CLOSE = 2;
    public static final int AFTER_CLOSE_OR_FAILURE = 3;

    private AdState() {
    }
}
