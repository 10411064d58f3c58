/*
 * Robolectric tests for the interstitial contract and the ad slots. A stub subclass fixes its
 * state and whether its ad shows, and runsAt records how often the action has run after show,
 * after a failure and after a close. Further tests check that both gallery screens hide their ad
 * slot, and that the audio receiver takes a paused item only while one is awaited.
 */
package com.mivorio.dev623844.app704510;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** An interstitial whose state, and whether its ad shows, the test sets. */
    private static final class Interstitial extends InterstitialHelperBase {
        private final int state;
        private final boolean adShows;

        Interstitial(int state, boolean adShows) {
            this.state = state;
            this.adShows = adShows;
        }

        @Override protected void loadAd() { }
        /**
         * One flag drives showAd, isReady and tryShowAd, so a stub has either a ready ad in every
         * sense or none.
         */
        @Override protected boolean showAd(Activity context) { return adShows; }
        @Override protected boolean isLoading() { return false; }
        @Override protected boolean isReady() { return adShows; }
        @Override protected int getState() { return state; }
        @Override protected boolean tryShowAd() { return adShows; }
    }

    private int runs;
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /** Runs of the action after show, after a failure, and after a close. */
    private String runsAt(int state, boolean adShows) {
        // Reset because every call shares the action and its counter.
        runs = 0;
        Interstitial interstitial = new Interstitial(state, adShows);
        // show must report whether the ad showed.
        assertEquals(adShows, interstitial.show(action));
        // Each digit is the running total. "011" means no run at show, one after the failure, and
        // none more after the close.
        String result = "" + runs;
        interstitial.onAdFailed();
        result += runs;
        interstitial.onAdClosed();
        return result + runs;
    }

    @Test
    public void showRunsActionOnceAtThePointThatTheStateNames() {
        // BEFORE_AD and WITH_AD run at show only. AFTER_CLOSE waits for the close and ignores a
        // failure. AFTER_CLOSE_OR_FAILURE runs at the failure and not again at the close.
        assertEquals("111", runsAt(AdState.BEFORE_AD, true));
        assertEquals("111", runsAt(AdState.WITH_AD, true));
        assertEquals("001", runsAt(AdState.AFTER_CLOSE, true));
        assertEquals("011", runsAt(AdState.AFTER_CLOSE_OR_FAILURE, true));
        // With no ad shown, the waiting states run the action at once, so it is never left
        // waiting.
        assertEquals("111", runsAt(AdState.AFTER_CLOSE, false));
        assertEquals("111", runsAt(AdState.AFTER_CLOSE_OR_FAILURE, false));
    }

    @Test
    public void adSlotsAreHiddenWhileAdsAreOffAndReloadedWhenAnInterstitialFinishes() {
        Gallery114110_Content viewer = Robolectric.setupActivity(Gallery114110_Content.class);
        // The viewer screen has ads off, so AdLoader hides its slot on creation.
        assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());

        // Set up after the viewer, so this grid is the screen AdLoader recorded last.
        Gallery114110 grid = Robolectric.setupActivity(Gallery114110.class);
        View slot = grid.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, slot.getVisibility());
        // Made visible by hand so that the refresh after a close has something to undo.
        slot.setVisibility(View.VISIBLE);
        // Showing an ad alone leaves the slot as it is.
        new Interstitial(AdState.AFTER_CLOSE, true).show(action);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // A fresh helper's close still hides the grid's slot again, so the refresh does not depend
        // on which helper showed the ad.
        new Interstitial(AdState.AFTER_CLOSE, true).onAdClosed();
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void audioReceiverTakesThePausedItemOnlyWhileOneIsAwaited() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pendingAudio = kept;
        InterstitialHelperBase.awaitingAudio = false;
        // Not awaiting: a paused broadcast leaves the kept item in place.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertSame(kept, InterstitialHelperBase.pendingAudio);

        InterstitialHelperBase.awaitingAudio = true;
        // A playing state does not end the wait.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.awaitingAudio);
        // A paused state ends the wait and replaces the pending item.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingAudio);
        assertNotSame(kept, InterstitialHelperBase.pendingAudio);
    }
}
