/*
 * Adjusts the voicemail player held by the adapter whenever audio focus changes. On a duckable
 * loss while playing it halves the volume. On the other two loss codes while playing it releases
 * the player. On gain it restores full volume, and any other code is rejected.
 */
package com.obnedor.line2;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VoicemailListAdapter playerHolder;

    AudioFocusListener(final VoicemailListAdapter playerHolder) {
        this.playerHolder = playerHolder;
    }

    @Override
    public final void onAudioFocusChange(final int focusChange) {
        // With no player there is nothing to adjust, so every focus change is ignored.
        if (playerHolder.mediaPlayer == null)
            return;

        if (focusChange == -3) {
            // Transient loss where lowering the volume is allowed
            if (!playerHolder.mediaPlayer.isPlaying()) {
                return;
            }
            playerHolder.mediaPlayer.setVolume(0.5f, 0.5f);
        }
        else if ( focusChange == -2 || focusChange == -1 ) {
            // These losses release the player rather than pause it, and a player that is not
            // playing is left untouched.
            if (playerHolder.mediaPlayer.isPlaying()) {
                playerHolder.releasePlayer();
            }

        }
        else if ( focusChange == 1 ) {

                // Gain restores full volume whether or not playback is running, which undoes the
                // 0.5 duck.
                playerHolder.mediaPlayer.setVolume(1.0f, 1.0f);
        }
        else {
            // Any code other than -3, -2, -1 and 1 throws out of the callback.
            throw new  IllegalArgumentException("Unknown focus change - " + focusChange);
        }
    }
}
