/*
 * Writes the switch's new checked state straight to the audio boost preference.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

import app.database.AppPreferences;

/**
 * Stores the audio boost toggle.
 */
final class SpeakerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppPreferences.getInstance().setAudioBoost(isChecked);
    }
}
