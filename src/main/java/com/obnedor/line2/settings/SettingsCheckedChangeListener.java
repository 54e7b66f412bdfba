/*
 * Switch listener shared by settings adapters and routed by a type code. Type 0 hands the change
 * to the advanced settings fragment's toggle handler. Any other type stores the checked state as
 * the use-contact-ringtones preference.
 */
package com.obnedor.line2.settings;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import app.database.AppPreferences;

final class SettingsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public SettingsCheckedChangeListener(final BaseAdapter adapter, int type) {
        super();
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case 0:
                // Type 0 requires the adapter to be an AdvancedSettingsAdapter, or the cast
                // throws.
                AdvancedSettingsFragment.handleToggle
                        (((AdvancedSettingsAdapter)adapter).fragment, buttonView, isChecked);
                break;
            default:
                AppPreferences.getInstance().setUseContactRingtones(isChecked);
                break;
        }
    }

    public final BaseAdapter adapter;
    public final int type;
}
