/*
 * Writes each audio mode change, with its integer mode value, to the file log through
 * FileLogger.logDebug.
 */
package com.obnedor.line2.util;

import android.media.AudioManager;

final class AudioModeChangeListener implements AudioManager.OnModeChangedListener {
    public final void onModeChanged(int mode) {
        FileLogger.logDebug("Line2AudioManager.onModeChanged() - mode:" + mode);
    }
}
