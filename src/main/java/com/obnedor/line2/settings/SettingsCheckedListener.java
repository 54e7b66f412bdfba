/*
 * Writes the call-quality rating preference from each checked change, with no other checks or side
 * effects.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

import app.database.AppPreferences;

final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		AppPreferences.getInstance().setRateCallQuality(isChecked);
	}
}
