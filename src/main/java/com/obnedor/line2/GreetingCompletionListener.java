/*
 * When a greeting finishes, this gives up audio focus if an audio helper exists, then releases and
 * clears the fragment's player and current greeting. Last, it refreshes the greetings list so rows
 * are redrawn with no greeting playing.
 */
package com.obnedor.line2;

import android.media.MediaPlayer;

import com.obnedor.line2.util.CallAudioManager;

final class GreetingCompletionListener implements MediaPlayer.OnCompletionListener {

    GreetingCompletionListener(PlayGreetingsFragment playGreetingsFragment) {
        fragment = playGreetingsFragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        CallAudioManager audioManager = NumberManager.getInstance().getAudioHelper();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(fragment.audioFocusListener);
        }
        fragment.mediaPlayer.release();
        // Setting the field to null after release stops the fragment from reaching a player that
        // has already been released.
        fragment.mediaPlayer = null;
        fragment.currentGreeting = null;
        fragment.greetingsAdapter.notifyDataSetChanged();
    }

    final PlayGreetingsFragment fragment;
}
