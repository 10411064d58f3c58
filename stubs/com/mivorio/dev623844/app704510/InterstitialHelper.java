/*
 * Stand-in for the ad network's interstitial, which this project does not rebuild: it never has
 * an ad ready, so InterstitialHelperBase.show runs the caller's action at once.
 */
package com.mivorio.dev623844.app704510;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean showAd(Activity context) {
        return false;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected int getState() {
        return AdState.AFTER_CLOSE;
    }

    @Override
    protected boolean tryShowAd() {
        return false;
    }
}
