/*
 * Reacts to audio focus changes for the voicemail player held by a VoicemailService. A gain
 * restores full volume, and a duckable transient loss halves the volume while playing. A full or
 * transient loss pauses playback and swaps the notification's button to Play. It reads the
 * service's mediaPlayer and mediaSession fields directly.
 */
package com.obnedor.line2.service;

import android.media.AudioManager;

import androidx.core.app.NotificationCompat;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VoicemailService service;

    AudioFocusListener(VoicemailService service) {
        this.service = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Before initMediaSession runs and after onDestroy, both fields are null and the change is
        // ignored.
        if (null == this.service.mediaPlayer && null == this.service.mediaSession) {
            return;
        }

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restores the full volume that the duck case lowers to 0.5.
                this.service.mediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lower the volume while another app holds focus
                if (this.service.mediaPlayer.isPlaying()) {
                    this.service.mediaPlayer.setVolume(0.5f, 0.5f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (this.service.mediaPlayer.isPlaying()) {
                    this.service.mediaPlayer.pause();
                    NotificationCompat.Action action = VoicemailService.createAction(this.service, android.R.drawable.ic_media_play, "Play", "action_play");
                    VoicemailService.showNotification(this.service, action);
                }
                break;
            default:
                // Any focus code not listed above raises IllegalArgumentException to the caller.
                throw new IllegalArgumentException("Unknown focus change - " + focusChange);
        }
    }
}
