/*
 * When media playback finishes, tells the owning RecentAdapter to release its media player.
 */
package com.obnedor.line2;

import android.media.MediaPlayer;

final class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener {
    final RecentAdapter owner;

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.owner.releasePlayer();
    }

    PlaybackCompletionListener2(RecentAdapter adapter) {
        this.owner = adapter;
    }
}
