/*
 * Reacts to the messages notification switch. From API 33 on, it opens the settings for a channel
 * named after the label plus " - messages" and ignores the checked value; below that, it stores
 * the value for the active number.
 */
package com.obnedor.line2.settings;

import android.os.Build;
import android.widget.CompoundButton;

import com.obnedor.line2.NumberManager;

import app.database.AppPreferences;

final class MessagesToggleListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSettingsAdapter owner;
	final String label;
	
	MessagesToggleListener(NotificationSettingsAdapter notificationSettingsAdapter, String s) {
		owner = notificationSettingsAdapter;
		label = s;
		
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (Build.VERSION.SDK_INT >= 33) {
			NotificationSettingsFragment.openChannelSettings(owner.owner, new StringBuilder().append(label).append(" - messages").toString());
		} else {
			AppPreferences.getInstance().setMessageNotifications(NumberManager.getInstance().getActiveNumber(), b);
		}
	}
}
