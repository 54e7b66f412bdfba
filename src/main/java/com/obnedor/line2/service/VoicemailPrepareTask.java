/*
 * Loads the service's voicemail file into its MediaPlayer, or starts the service when its media
 * objects do not exist yet. While the file is missing, it reschedules the service's mediaLoader,
 * itself a VoicemailPrepareTask, until the file appears. With a player and session in place, it
 * resets, points and synchronously prepares the player, which leads to PlayerPreparedListener.
 * Otherwise it sends an action_play foreground-service intent carrying the voicemail's ID and
 * account number, so that onStartCommand and handleIntent build the session.
 */
package com.obnedor.line2.service;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.net.Uri;


import java.io.File;

import app.database.IntentExtras;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.FileLogger;

final class VoicemailPrepareTask implements Runnable {
    final VoicemailService service;

    VoicemailPrepareTask(VoicemailService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (null == service.voicemail) {
            return;
        }

        try {
            File f = service.voicemail.getFile();
            if (!f.exists()) {
                // Loop every 1 second
                Line2App.scheduleDelayed(service.mediaLoader, 1000);
                return;
            }

            if (null != service.mediaPlayer && null != service.mediaSession) {
                // reset returns the player to the idle state, so setDataSource is accepted even
                // after an earlier prepare.
                service.mediaPlayer.reset();
                service.mediaPlayer.setDataSource(service.getApplicationContext(), Uri.fromFile(service.voicemail.getFile()));
                service.mediaPlayer.prepare();

                return;
            }

            // Start service as intent and fall through to handling it
            Intent notifyIntent = new Intent(Line2App.getInstance(), VoicemailService.class);
            notifyIntent.setAction("action_play");
            notifyIntent.putExtra(IntentExtras.EXTRA_VOICEMAIL_ID, service.voicemail.getVoicemailId());
            // The caller name is attached only when more than one line exists; otherwise
            // handleIntent reads a null EXTRA_CALLER_NAME.
            if (NumberManager.getInstance().getLineList().size() > 1) {
                notifyIntent.putExtra(IntentExtras.EXTRA_CALLER_NAME, service.callerName);
            }
            notifyIntent.putExtra("extra_account_number", service.voicemail.getAccountNumber());
            try {
                ContextCompat.startForegroundService(Line2App.getInstance(), notifyIntent);
            } catch (Exception e) {
                String errorString = "VoicemailService.startForegroundService error " + e.getMessage();
                FileLogger.logWarning(errorString);
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any failure, including from prepare, is logged here and no retry is scheduled.
            FileLogger.logThrowable("Error loading voicemail file for media notification", e);
            e.printStackTrace();
        }
    }
}
