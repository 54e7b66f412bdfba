/*
 * Translates media session transport commands into MediaPlayer calls for a VoicemailService and
 * keeps the notification's single button showing the opposite action. Play first asks the shared
 * CallAudioManager for full focus on the service's stream type, registering the service's
 * audioFocusListener, so later focus losses pause through AudioFocusListener. Stop cancels the
 * notification under ID 5 and stops the service.
 */
package com.obnedor.line2.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.CallAudioManager;

/**
 * Session callbacks: onPause pauses, onPlay plays, and onStop stops and ends the service. The names follow how
 * handleAction maps them.
 */
final class MediaSessionCallback extends MediaSessionCompat.Callback {
    final VoicemailService service;

    MediaSessionCallback(VoicemailService service) {
        this.service = service;
    }

    @Override
    public void onPause() {
        if (null != service.mediaPlayer) {
            service.mediaPlayer.pause();
        }

        // The notification is refreshed even when no player exists, so it offers Play after a
        // pause.
        NotificationCompat.Action action = VoicemailService.createAction(service, android.R.drawable.ic_media_play, "Play", "action_play");
        VoicemailService.showNotification(service, action);
    }

    @Override
    public void onPlay() {
        final CallAudioManager audioManager = NumberManager.getInstance().getAudioHelper();
        if (null != audioManager) {
            // Only an AUDIOFOCUS_REQUEST_GRANTED result starts playback; any other result leaves
            // the player and the notification unchanged.
            final int result = audioManager.requestAudioFocus(service.audioFocusListener, VoicemailService.audioStreamType, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (null != service.mediaPlayer) {
                    service.mediaPlayer.start();
                }

                NotificationCompat.Action action = VoicemailService.createAction(service, android.R.drawable.ic_media_pause, "Pause", "action_pause");
                VoicemailService.showNotification(service, action);
            }
        }
    }

    @Override
    public void onStop() {
        if (null != service.mediaPlayer) {
            service.mediaPlayer.stop();
        }

        final NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // ID 5 is the one showNotification posts under and the foreground notification uses;
            // stopService is only sent when the NotificationManager was obtained.
            notificationManager.cancel(5);
            Intent stopIntent = new Intent(service.getApplicationContext(), VoicemailService.class);
            service.stopService(stopIntent);
        }
    }
}
