/*
 * Records the screen that last loaded an ad slot and shows or hides the slot by that screen's ad
 * switch. When an interstitial finishes, the recorded screen, if it is still alive, refreshes its
 * ads. The weak reference lets a closed screen be collected.
 */
package com.mivorio.dev623844.app704510;

import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * Fills the screens' ad slots. The ad network is not part of this app (see stubs/), so a slot
 * that is used stays empty; one whose screen has ads off is hidden.
 */
public final class AdLoader {
    private static WeakReference<MivorioActivity> lastScreen = new WeakReference<>(null);

    private AdLoader() {
    }

    public static void loadAd(MivorioActivity activity, LinearLayout layout, AdConfig.AdPlacement placement) {
        // Overwritten on every call, so only the most recent screen is refreshed later.
        lastScreen = new WeakReference<>(activity);
        // A null layout still records the screen above.
        if (layout != null) {
            layout.setVisibility(activity.isAdEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /** The screen that loaded ads last refreshes them. */
    public static void onInterstitialFinished() {
        MivorioActivity screen = lastScreen.get();
        if (screen != null) {
            screen.refreshAds();
        }
    }
}
