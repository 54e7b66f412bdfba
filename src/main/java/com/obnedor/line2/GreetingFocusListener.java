/*
 * Audio focus listener for the greeting playback fragment's media player. Regaining focus restores
 * full volume. A permanent or transient loss pauses through PlayGreetingsFragment.pausePlayback,
 * and a duckable loss halves the volume. Each case acts only while a player exists, and the loss
 * cases only while it is playing.
 */
package com.obnedor.line2;

import android.media.AudioManager;

final class GreetingFocusListener implements AudioManager.OnAudioFocusChangeListener {
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch(focusChange){
			case AudioManager.AUDIOFOCUS_GAIN:{
				if(fragment.mediaPlayer == null) return;
				fragment.mediaPlayer.setVolume(1.0f, 1.0f);
			}
			break;
			case AudioManager.AUDIOFOCUS_LOSS:{
				if (fragment.mediaPlayer != null && fragment.mediaPlayer.isPlaying()) {
					PlayGreetingsFragment.pausePlayback(fragment);
				}
			}
			break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:{
				if(fragment.mediaPlayer != null && fragment.mediaPlayer.isPlaying()) {
					fragment.mediaPlayer.setVolume(0.5f, 0.5f);
				}
			}
			break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:{
				if (fragment.mediaPlayer != null && fragment.mediaPlayer.isPlaying()) {
					PlayGreetingsFragment.pausePlayback(fragment);
				}
			}
			break;
			default:
				// Any value outside the four focus codes handled above throws instead of being
				// ignored.
				throw new IllegalArgumentException("Unknown focus change - " + focusChange);
		}
	}

final PlayGreetingsFragment fragment;

	GreetingFocusListener(PlayGreetingsFragment fragment) {
		this.fragment = fragment;
	}
}
