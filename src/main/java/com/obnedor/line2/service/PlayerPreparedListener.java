/*
 * Runs when the MediaPlayer finishes preparing the voicemail file and posts the media notification
 * with a Play button. Playback itself waits for that button or a play action.
 */
package com.obnedor.line2.service;

import android.media.MediaPlayer;

import androidx.core.app.NotificationCompat;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final VoicemailService service;

    PlayerPreparedListener(VoicemailService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        NotificationCompat.Action action = VoicemailService.createAction(service, android.R.drawable.ic_media_play, "Play", "action_play");
        VoicemailService.showNotification(service, action);
    }
}
