/*
 * Dialog for picking the automatic gain control mode. It offers enabled and disabled labels when
 * the device supports AGC, and only the disabled label otherwise. It preselects the
 * "CurrentSelection" row, and on the positive button passes the chosen index and label to the
 * target AdvancedAudioSettingsFragment.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.audiofx.AutomaticGainControl;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class AutomaticGainControlModeSelectionFragment
        extends DialogFragment
{
    int selectedIndex;

    private CharSequence[] modeLabels;

    /**
     * The target must be an AdvancedAudioSettingsFragment; a negative index means nothing was
     * chosen, and nothing is saved.
     */
    static void deliverSelection(AutomaticGainControlModeSelectionFragment fragment)
    {
        if (fragment.getTargetFragment() != null)
        {
            AdvancedAudioSettingsFragment targetFragment = (AdvancedAudioSettingsFragment) fragment.getTargetFragment();
            int index = fragment.selectedIndex;

            if (index >= 0)
            {
                targetFragment.setGainControl(index, fragment.modeLabels[index].toString());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (AutomaticGainControl.isAvailable())
        {
            modeLabels = new CharSequence[]{getResources().getString(2131820657), getResources()
                    .getString(2131821237)};
        }
        else
        {
            modeLabels = new CharSequence[]{getResources().getString(2131821237)};
        }

        Bundle arguments = getArguments();

        // Arguments must be supplied, since they are read without a null check.
        selectedIndex = arguments.getInt("CurrentSelection");
        // An index past the shown labels, such as 1 when only the disabled label exists, becomes
        // -1 so no row starts selected.
        if (selectedIndex >= modeLabels.length)
        {
            selectedIndex = -1;
        }
        builder.setSingleChoiceItems(modeLabels, selectedIndex, new GainModeClickListener(this));
        builder.setPositiveButton(2131821240, new AutomaticGainControlClickListener(this));
        builder.setNegativeButton(2131820696, null);

        return builder.create();
    }
}
