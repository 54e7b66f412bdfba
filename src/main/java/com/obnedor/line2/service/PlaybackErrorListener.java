/*
 * Logs MediaPlayer errors with their what and extra codes and returns true. That marks the error
 * as handled, so the player does not go on to call its completion listener.
 */
package com.obnedor.line2.service;

import android.media.MediaPlayer;

import com.obnedor.line2.util.FileLogger;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        FileLogger.logError("Error in voicemail notification media player (" + what + ", " + extra + ")");
        return true;
    }
}
