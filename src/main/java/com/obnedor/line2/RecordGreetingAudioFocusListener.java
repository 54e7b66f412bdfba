/*
 * Adjusts the RecordGreetingFragment's player when audio focus changes: it lowers the volume,
 * stops playback or restores full volume depending on the change.
 */
package com.obnedor.line2;

import android.media.AudioManager;

final class RecordGreetingAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final RecordGreetingFragment fragment;

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // -3 is AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: audio that is playing drops to half
            // volume.
            case -3:
                if (this.fragment.player != null && this.fragment.player.isPlaying()) {
                    this.fragment.player.setVolume(0.5f, 0.5f);
                    return;
                }
                return;
            // -2 and -1 are AUDIOFOCUS_LOSS_TRANSIENT and AUDIOFOCUS_LOSS: playback is stopped
            // through the fragment.
            case -2:
            case -1:
                if (this.fragment.player != null && this.fragment.player.isPlaying()) {
                    this.fragment.stopPlayback();
                    return;
                }
                return;
            // 1 is AUDIOFOCUS_GAIN: the volume returns to full even if the player is not playing.
            case 1:
                if (this.fragment.player != null) {
                    this.fragment.player.setVolume(1.0f, 1.0f);
                    return;
                }
                return;
            default:
                // Any other value, such as the transient gain codes 2 to 4, throws
                // IllegalArgumentException from the callback.
                throw new IllegalArgumentException("Unknown focus change - " + focusChange);
        }
    }

    RecordGreetingAudioFocusListener(RecordGreetingFragment fragment) {
        this.fragment = fragment;
    }
}
