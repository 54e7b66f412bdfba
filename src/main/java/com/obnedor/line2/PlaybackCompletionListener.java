/*
 * Completion callback for voicemail playback. If the finished recording was unread, it removes the
 * recording's conversation message from the line that owns its account number. It then clears the
 * unread flag on the matching entry in the adapter's list, and in every case it ends playback
 * through the adapter.
 */
package com.obnedor.line2;

import android.media.MediaPlayer;

import app.database.Voicemail;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final VoicemailListAdapter playbackQueue;
    final Voicemail recording;

    PlaybackCompletionListener(final VoicemailListAdapter adapter, final Voicemail recording) {
        this.playbackQueue = adapter;
        this.recording = recording;
    }

    @Override
    public final void onCompletion(final MediaPlayer arg0) {
        if (recording.isUnread()) {
            // The line is found by the recording's account number.
            NumberManager.getInstance().getLineByNumber(recording.getAccountNumber()).deleteConversationMessage(recording);
            // Entries are matched by voicemail id rather than by object identity. The loop stops
            // at the first match, so only one entry is flagged as read.
            for (int i = 0; i < playbackQueue.voicemails.size(); i++) {
                if (recording.getVoicemailId() == playbackQueue.voicemails.get(i).getVoicemailId()) {
                    playbackQueue.voicemails.get(i).setUnread(false);
                    break;
                }
            }
        }
        // Runs whether or not the recording was unread, so that the player is released after every
        // completion.
        playbackQueue.stopPlayback();
    }
}
