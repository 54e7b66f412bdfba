/*
 * Handles the quiet ringer toggle. It saves the new state under the "Quiet Ringer" preference key,
 * posts a QuietModeEvent on the app event bus, and updates the activity's badges with
 * ManagerLogBridge.getLabel(3) and the new state.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import app.database.AppPreferences;
import app.database.ManagerLogBridge;
import com.obnedor.line2.events.QuietModeEvent;

final class QuietRingerToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CallForwardingSettingsAdapter adapter;

    QuietRingerToggleListener(CallForwardingSettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
        NumberManager.getInstance().getCurrentLine();
        AppPreferences.getInstance().saveBoolean("Quiet Ringer", isChecked);
        Line2App.postEvent(new QuietModeEvent());

        // requireActivity throws IllegalStateException when the fragment is not attached, and the
        // cast expects the host to be a Line2Activity.
        Line2Activity activity = (Line2Activity) adapter.fragment.requireActivity();
        activity.updateBadges(ManagerLogBridge.getLabel(3), isChecked);
    }
}
