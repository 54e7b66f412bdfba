/*
 * Dialog button handler that applies the vibrate setting through the fragment's static
 * applyVibrateSetting, whichever button index is passed.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class NotificationVibrateClickListener implements DialogInterface.OnClickListener {
    final NotificationVibrateSettingFragment fragment;

    NotificationVibrateClickListener(NotificationVibrateSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        NotificationVibrateSettingFragment.applyVibrateSetting(fragment);
    }
}
