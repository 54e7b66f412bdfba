/*
 * Vibrate-timing dialog that lists one title per VibrateSettings entry. It preselects the entry
 * matching the "InitialSelectedSetting" string and tracks taps in selectedIndex. The positive
 * button's listener receives this fragment, and applyVibrateSetting saves the setting value for
 * that index and passes the index to the target screen.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.database.AppPreferences;
import com.obnedor.line2.R;
import com.obnedor.line2.vibration.VibrateSettings;

/**
 * Single-choice dialog for when notifications vibrate; the choice is stored and handed to the
 * notification settings screen it targets.
 */
public class NotificationVibrateSettingFragment extends DialogFragment {
    int selectedIndex;

    /**
     * The preference is saved even when there is no suitable target; instanceof is also false for
     * a null target.
     */
    static void applyVibrateSetting(NotificationVibrateSettingFragment fragment) {
        AppPreferences.getInstance().setVibrateOnNotifications(VibrateSettings.getSettingValue(fragment.selectedIndex));
        if (fragment.getTargetFragment() instanceof NotificationSettingsFragment) {
            ((NotificationSettingsFragment) fragment.getTargetFragment()).setVibrateSetting(fragment.selectedIndex);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.when_to_vibrate);
        // Titles follow the order of VibrateSettings.VALUES, so row i means setting i.
        CharSequence[] titles = new CharSequence[VibrateSettings.VALUES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = VibrateSettings.getSettingTitle(i);
        }
        // Converts the stored setting string back into a row index for preselection.
        selectedIndex = VibrateSettings.getSettingIndex(getArguments().getString("InitialSelectedSetting"));
        builder.setSingleChoiceItems(titles, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only records the row; saving waits for the positive button.
                selectedIndex = which;
            }
        });
        builder.setPositiveButton(2131821240, new NotificationVibrateClickListener(this));
        // A null listener lets cancel close the dialog with nothing stored.
        builder.setNegativeButton(2131820696, null);
        return builder.create();
    }
}
