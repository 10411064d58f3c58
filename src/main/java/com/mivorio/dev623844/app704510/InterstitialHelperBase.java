/*
 * Base for interstitial ad helpers: it ties a caller's action to the ad so that the action runs
 * before the ad, alongside it, or after it closes or fails, as the subclass's getState decides.
 * show stores the action, and the close and failure callbacks release it. Each of these paths
 * reports to AdLoader.onInterstitialFinished. A static receiver also stores a paused audio item
 * while awaitingAudio is set.
 */
package com.mivorio.dev623844.app704510;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    boolean autoShow = true;

    /**
     * The action is cleared after running, so it runs at most once per show call.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean show(Runnable action) {
        pendingAction = action;

        // In BEFORE_AD state the action runs first, and an ad is still attempted afterwards.
        if (getState() == AdState.BEFORE_AD) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        boolean result = tryShowAd();

        // If the ad did not show, or the state is WITH_AD, the action runs now. If it already ran
        // under BEFORE_AD, pendingAction is null and nothing runs twice.
        if (!result || getState() == AdState.WITH_AD) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        return result;
    }

    protected final void onAdClosed() {
        // The action waits for this callback in both AFTER_CLOSE states.
        if (getState() == AdState.AFTER_CLOSE || getState() == AdState.AFTER_CLOSE_OR_FAILURE) {
            runPendingAction();
        }

        AdLoader.onInterstitialFinished();
    }

    protected final void onAdFailed() {
        // Only AFTER_CLOSE_OR_FAILURE runs the action on failure. Under AFTER_CLOSE it stays
        // stored until a later show call replaces it.
        if (getState() == AdState.AFTER_CLOSE_OR_FAILURE) {
            runPendingAction();
        }

        AdLoader.onInterstitialFinished();
    }

    // abstract methods
    protected abstract void loadAd();
    protected abstract boolean showAd(Activity context);
    protected abstract boolean isLoading();
    protected abstract boolean isReady();
    protected abstract int getState();
    protected abstract boolean tryShowAd();

    // virtual methods
    protected void onReset() { }
    protected void onActivityStarted(Activity activity) { }
    protected void onActivityStopped(Activity activity) { }

    // audio helper
    static AudioItem pendingAudio;
    static boolean awaitingAudio;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if ("".equals(action)) {
                    String stateName =
                            intent.getStringExtra("");
                    AudioPlayer.PlaybackState state =
                            AudioPlayer.PlaybackState.valueOf(stateName);

                    switch (state) {
                        case Preparing:
                            // nothing to do
                            break;

                        case Stopped:
                            // nothing to do
                            break;

                        case Playing:
                            // nothing to do
                            break;

                        case Paused:
                            // A paused state stores the intent's parcelable only when
                            // awaitingAudio is set, and then clears the flag, so only the first
                            // paused broadcast is kept.
                            if (awaitingAudio) {
                                pendingAudio = intent
                                        .getParcelableExtra("");

                                awaitingAudio = false;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }
}
