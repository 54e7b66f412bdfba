/*
 * Handles the end of voicemail playback. Once the player finishes, the message is deleted from the
 * current line and the player is stopped. Then the media notification under ID 5 is cancelled and
 * the service is asked to stop.
 */
package com.obnedor.line2.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicemailService service;

    PlaybackCompletionListener(VoicemailService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Uses the service's voicemail ID, so the voicemail field must still be set when playback
        // completes.
        NumberManager.getInstance().getCurrentLine().deleteMessage(service.voicemail.getVoicemailId());
        service.mediaPlayer.stop();

        NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(5);
            Intent stopIntent = new Intent(service.getApplicationContext(), VoicemailService.class);
            service.stopService(stopIntent);
        }
    }
}
