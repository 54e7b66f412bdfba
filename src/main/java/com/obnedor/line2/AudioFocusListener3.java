/*
 * Audio focus listener that takes a CallSoundManager and does nothing on any focus change.
 */
package com.obnedor.line2;

import android.media.AudioManager;

final class AudioFocusListener3 implements AudioManager.OnAudioFocusChangeListener {
    final CallSoundManager manager;

    AudioFocusListener3(CallSoundManager callSoundManager) {
        this.manager = callSoundManager;
    }

    @Override
    public final void onAudioFocusChange(int i) {
    }
}
