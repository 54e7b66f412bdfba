/*
 * MediaPlayer error callback that stops the owning adapter's playback; returning false lets the
 * player go on to call its completion listener.
 */
package com.obnedor.line2;

import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final RecentAdapter owner;

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        this.owner.stopPlayback();
        return false;
    }

    PlayerErrorListener(RecentAdapter owner) {
        this.owner = owner;
    }
}
