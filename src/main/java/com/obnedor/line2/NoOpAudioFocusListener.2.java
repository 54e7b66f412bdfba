/*
 * Audio focus listener that ignores every focus change, for calls that need a listener.
 */
package com.obnedor.line2;

import android.media.AudioManager;

final class NoOpAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
    }
}
