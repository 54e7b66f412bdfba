/*
 * When greeting playback ends, gives up audio focus, resets and hides the progress bar, restores
 * the done button text and the play button, and clears the playing flag. It then stops and
 * releases the player and nulls the field, so the fragment no longer holds the released instance.
 */
package com.obnedor.line2;

import android.media.MediaPlayer;

final class GreetingPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final RecordGreetingFragment fragment;

    GreetingPlaybackCompletionListener(RecordGreetingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        NumberManager.getInstance().getAudioHelper().abandonAudioFocus(this.fragment.audioFocusListener);
        this.fragment.views.progressBar.setProgress(0);
        this.fragment.views.doneButton.setText(2131821331);
        this.fragment.views.progressBar.setVisibility(8);
        this.fragment.views.setPlayButtonEnabled(true);
        this.fragment.isPlaying = false;
        this.fragment.player.stop();
        this.fragment.player.release();
        this.fragment.player = null;
    }
}
