/*
 * Audio focus listener that ignores every focus change.
 */
package com.obnedor.line2;

import android.media.AudioManager;

final class NoopAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    NoopAudioFocusListener() {
    }

    @Override
    public final void onAudioFocusChange(int i) {
    }
}
