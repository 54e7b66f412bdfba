/*
 * Lowers, restores or pauses the voicemail fragment's media player as audio focus changes, and
 * does nothing while the fragment has no player.
 */
package com.obnedor.line2;

import android.media.AudioManager;
import android.media.MediaPlayer;

final class AudioFocusListener2 implements AudioManager.OnAudioFocusChangeListener
{
    final VoicemailPlayerFragment fragment;

    public void onAudioFocusChange(int focusChange)
    {
        if(fragment.mediaPlayer == null)
            return;
        switch(focusChange)
        {
            // -3 is a transient loss where ducking is allowed, so volume halves, but only while
            // the player is playing.
            case -3:
                if(!fragment.mediaPlayer.isPlaying())
                    return;
                fragment.mediaPlayer.setVolume(0.5F, 0.5F);
                return;
            case 1:
                fragment.mediaPlayer.setVolume(1.0F, 1.0F);
                return;
            // A full or transient loss pauses through togglePlayback, which keeps the fragment's
            // own play state in step; any other code throws.
            case -2:
            case -1:
                if(fragment.mediaPlayer.isPlaying())
                    fragment.togglePlayback();
                return;
        }
        throw new IllegalArgumentException("Unknown focus change - " + focusChange);
    }

    AudioFocusListener2(VoicemailPlayerFragment fragment)
    {
        this.fragment = fragment;
    }
}
