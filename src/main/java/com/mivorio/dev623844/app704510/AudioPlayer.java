/*
 * Holder that cannot be instantiated, for the enum of an audio player's states.
 */
package com.mivorio.dev623844.app704510;

public final class AudioPlayer {
    private AudioPlayer() {
    }

    public enum PlaybackState {
        Preparing, Stopped, Playing, Paused
    }
}
