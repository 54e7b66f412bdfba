package com.obnedor.line2.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.B_2;

import androidx.core.app.P_2;

import com.obnedor.line2.AppContainer;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.CallAudioManager;

/**
 * Session callbacks: c pauses, d plays, and e stops and ends the service. The names follow how
 * handleAction maps them.
 */
final class MediaSessionCallback extends B_2 {
    final VoicemailService service;

    MediaSessionCallback(VoicemailService service) {
        this.service = service;
    }

    @Override
    public void c() {
        if (null != service.mediaPlayer) {
            service.mediaPlayer.pause();
        }

        P_2 action = VoicemailService.createAction(service, android.R.drawable.ic_media_play, "Play", "action_play");
        VoicemailService.showNotification(service, action);
    }

    @Override
    public void d() {
        final CallAudioManager audioManager = AppContainer.getInstance().getAudioHelper();
        if (null != audioManager) {
            // Playback starts and the Pause action is shown only when focus is granted. If the
            // audio helper is missing or the request is refused, nothing happens.
            final int result = audioManager.requestAudioFocus(service.audioFocusListener, VoicemailService.audioStreamType, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (null != service.mediaPlayer) {
                    service.mediaPlayer.start();
                }

                P_2 action = VoicemailService.createAction(service, android.R.drawable.ic_media_pause, "Pause", "action_pause");
                VoicemailService.showNotification(service, action);
            }
        }
    }

    @Override
    public void e() {
        if (null != service.mediaPlayer) {
            // After stop, the player has to be prepared again before it can play. Here the service
            // is shut down instead.
            service.mediaPlayer.stop();
        }

        final NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(5);
            Intent stopIntent = new Intent(service.getApplicationContext(), VoicemailService.class);
            service.stopService(stopIntent);
        }
    }
}
