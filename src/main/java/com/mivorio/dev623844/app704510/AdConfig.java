/*
 * Holds ad settings that cannot be instantiated; its only placement is CONTENT.
 */
package com.mivorio.dev623844.app704510;

public final class AdConfig {
    private AdConfig() {
    }

    /** Where on a screen an ad slot stands. */
    public enum AdPlacement {
        CONTENT
    }
}
