/*
 * Handles the persistent notification switch. From API 33 on, it opens the "Persistent
 * notification" channel settings and leaves the stored preference untouched; otherwise it saves
 * the flag and then shows or cancels the notification to match.
 */
package com.obnedor.line2.settings;

import android.os.Build;
import android.widget.CompoundButton;

import com.obnedor.line2.MessageManager;

import app.database.AppPreferences;

final class PersistentNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSettingsAdapter owner;
	
	PersistentNotificationToggleListener(NotificationSettingsAdapter notificationSettingsAdapter) {
		owner = notificationSettingsAdapter;
		
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (Build.VERSION.SDK_INT >= 33) {
			NotificationSettingsFragment.openChannelSettings(owner.owner, "Persistent notification");
		} else {
			AppPreferences.getInstance().setShowPersistentNotification(b);
			MessageManager.getInstance().getClass();
			
			// The notification is updated or cancelled only after the preference is saved.
			if (b) {
				MessageManager.updatePersistentNotification();
			} else {
				MessageManager.cancelPersistentNotification();
			}
		}
	}
}
