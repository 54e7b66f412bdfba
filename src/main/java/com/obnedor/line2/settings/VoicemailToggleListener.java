/*
 * Reacts to the voicemail notification switch. On API 33 and later, it opens channel settings for
 * the active line's account number plus " - voicemail", disregarding the checked value; earlier
 * versions save the flag against the active number.
 */
package com.obnedor.line2.settings;

import android.os.Build;
import android.widget.CompoundButton;

import com.obnedor.line2.NumberManager;

import app.database.AppPreferences;

final class VoicemailToggleListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSettingsAdapter owner;
	
	VoicemailToggleListener(NotificationSettingsAdapter notificationSettingsAdapter) {
		owner = notificationSettingsAdapter;
		
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (Build.VERSION.SDK_INT >= 33) {
			NotificationSettingsFragment.openChannelSettings(owner.owner, new StringBuilder().append(NumberManager.getInstance().getActiveLine().getAccountNumber()).
					append(" - voicemail").toString());
		} else {
			AppPreferences.getInstance().setVoicemailNotifications(NumberManager.getInstance().getActiveNumber(), b);
		}
	}
}
