/*
 * Reacts to audio focus changes for the owner's media player. A transient duck loss (-3) halves
 * the volume, a transient or permanent loss (-2, -1) stops playback, and a gain (1) restores full
 * volume.
 */
package com.obnedor.line2;

import android.media.AudioManager;
import android.media.MediaPlayer;

final class AudioFocusListener4 implements AudioManager.OnAudioFocusChangeListener {
   final RecentAdapter owner;

   @Override
   public final void onAudioFocusChange(int focusChange) {
      // With no player there is nothing to adjust, so every focus code, including unknown ones, is
      // ignored.
      if (owner.mediaPlayer == null) {
         return;
      }

      switch (focusChange) {
         case -3:
            if (owner.mediaPlayer.isPlaying()) {
               owner.mediaPlayer.setVolume(0.5F, 0.5F);
            }
            return;
         case -2:
         case -1:
            if (owner.mediaPlayer.isPlaying()) {
               owner.stopPlayback();
            }

            return;
         case 1:
            owner.mediaPlayer.setVolume(1.0F, 1.0F);
            return;
         // Other gain kinds, such as the transient gains, are not handled and throw here.
         default:
            throw new IllegalArgumentException("Unknown focus change - " + focusChange);
      }
   }

   AudioFocusListener4(RecentAdapter owner) {
      this.owner = owner;
   }
}
