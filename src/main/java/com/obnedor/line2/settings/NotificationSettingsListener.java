/*
 * When its checkbox is turned on, opens the system's app notification settings for this app's
 * package from the host activity of the adapter's owner; turning it off does nothing.
 */
package com.obnedor.line2.settings;

import android.content.Intent;
import android.widget.CompoundButton;

import com.obnedor.line2.Line2FragmentActivity;

public final class NotificationSettingsListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationSettingsAdapter owner;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        NotificationSettingsAdapter notificationSettingsAdapter = this.owner;
        if (checked) {
            // The cast requires the host activity to be a Line2FragmentActivity.
            Line2FragmentActivity fragmentActivity = (Line2FragmentActivity) notificationSettingsAdapter.owner.requireActivity();
            fragmentActivity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", fragmentActivity.getPackageName()));
        }
    }

    public NotificationSettingsListener(NotificationSettingsAdapter notificationSettingsAdapter) {
        this.owner = notificationSettingsAdapter;
    }
}
