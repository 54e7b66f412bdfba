/*
 * On a MediaPlayer error, releases the owning VoicemailListAdapter's player. Returning false marks
 * the error as unhandled, so MediaPlayer then also calls its OnCompletionListener.
 */
package com.obnedor.line2;

import android.media.MediaPlayer;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {

    final VoicemailListAdapter owner;

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

        final VoicemailListAdapter owner = this.owner;
        owner.releasePlayer();
        return false;
    }

    MediaErrorListener(VoicemailListAdapter owner) {

        this.owner = owner;
    }
}
