/*
 * Handles a click in the forwarding reminder dialog. A ticked checkbox clears the reminder
 * preference. Either way the activity jumps to pager page 4 with a FromForwardingReminder flag in
 * that page's arguments.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CheckBox;

import com.obnedor.line2.settings.SettingsContainerFragment;

import app.database.AppPreferences;

final class ForwardingReminderClickListener implements DialogInterface.OnClickListener {
    final Line2Activity activity;
    final CheckBox       checkBox;

    ForwardingReminderClickListener(final Line2Activity activity, final CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        if (this.checkBox.isChecked()) {
            AppPreferences.getInstance().clearShowForwardingReminder();
        }
        // Page 4 must be a SettingsContainerFragment, or the cast throws.
        final SettingsContainerFragment settingsContainer = (SettingsContainerFragment) this.activity.pagerAdapter.getItem(4);
        final Bundle          arguments                 = new Bundle();
        arguments.putBoolean("FromForwardingReminder", true);
        this.activity.setSettingsArguments(settingsContainer, arguments);
        // Passing false switches pages without a smooth scroll.
        this.activity.viewPager.setCurrentItem(4, false);
    }
}
