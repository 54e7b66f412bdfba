package com.obnedor.line2.settings;

import android.os.Build;
import android.widget.CompoundButton;

import com.obnedor.line2.AppContainer;

import preferences.AppPreferences;

/**
 * Voicemail notification toggle. On API 33+ it opens the system channel settings instead of
 * storing the switch value.
 */
final class VoicemailToggleListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSettingsAdapter owner;
	
	VoicemailToggleListener(NotificationSettingsAdapter notificationSettingsAdapter) {
		owner = notificationSettingsAdapter;
		
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (Build.VERSION.SDK_INT >= 33) {
			// The channel name is the active line's name plus " - voicemail"; it must match the
			// name the channel was created with.
			NotificationSettingsFragment.openChannelSettings(owner.owner, new StringBuilder().append(AppContainer.getInstance().getActiveLine().getName()).
					append(" - voicemail").toString());
		} else {
			AppPreferences.getInstance().setVoicemailNotifications(AppContainer.getInstance().getActiveNumber(), b);
		}
	}
}
