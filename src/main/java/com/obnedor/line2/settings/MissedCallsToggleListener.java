/*
 * Reacts to the missed-call switch. From API 33 on, it opens channel settings for the active
 * line's account number plus " - missed calls", ignoring the checked value; earlier versions save
 * the flag for the active number.
 */
package com.obnedor.line2.settings;

import android.os.Build;
import android.widget.CompoundButton;

import com.obnedor.line2.NumberManager;

import app.database.AppPreferences;

final class MissedCallsToggleListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSettingsAdapter owner;
	
	MissedCallsToggleListener(NotificationSettingsAdapter notificationSettingsAdapter) {
		owner = notificationSettingsAdapter;
		
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (Build.VERSION.SDK_INT >= 33) {
			// For example, account 42 gives the channel name "42 - missed calls".
			NotificationSettingsFragment.openChannelSettings(owner.owner, new StringBuilder().append(NumberManager.getInstance().getActiveLine().getAccountNumber()).
					append(" - missed calls").toString());
		} else {
			AppPreferences.getInstance().setMissedCallNotifications(NumberManager.getInstance().getActiveNumber(), b);
		}
	}
}
