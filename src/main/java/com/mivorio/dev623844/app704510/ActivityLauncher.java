/*
 * Starts an activity by handing the startActivity call to the shared interstitial helper as a
 * Runnable. The helper then decides whether the screen opens before, with or after its ad.
 */
package com.mivorio.dev623844.app704510;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen through the interstitial, at the point that its state names. */
public final class ActivityLauncher {
    /**
     * Static and reassignable, so every start call goes through whichever helper is held here at
     * that moment.
     */
    static InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        interstitialHelper.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
