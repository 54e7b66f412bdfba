/*
 * Single-choice dialog for noise reduction that remembers the tapped row and applies it only from
 * the positive button. The positive button's listener receives this fragment, and deliverSelection
 * passes the index and its label to the target fragment. With no noise suppressor on the device
 * only one entry is listed.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.audiofx.NoiseSuppressor;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Single-choice dialog for noise reduction; without a noise suppressor only the disabled entry is
 * listed.
 */
public class NoiseReductionSelectionFragment extends DialogFragment {
    /**
     * Index into modeLabels, starting at the argument value and updated on each tap.
     */
    int selectedIndex;
    private CharSequence[] modeLabels;

    /**
     * Applies the highlighted row to the audio settings screen; the target must be an
     * AdvancedAudioSettingsFragment.
     */
    static void deliverSelection(NoiseReductionSelectionFragment fragment) {
        // Skipped with no target or a negative index; the cast requires the target to be the audio
        // settings fragment.
        if (fragment.getTargetFragment() != null && fragment.selectedIndex >= 0) {
            ((AdvancedAudioSettingsFragment) fragment.getTargetFragment()).setNoiseSuppression(fragment.selectedIndex, fragment.modeLabels[fragment.selectedIndex].toString());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (NoiseSuppressor.isAvailable()) {
            // Two entries when a suppressor exists, so indexes 0 and 1 are valid.
            modeLabels = new CharSequence[]{getResources().getString(2131820657), getResources().getString(2131821237)};
        } else {
            modeLabels = new CharSequence[]{getResources().getString(2131821237)};
        }
        // Bundle.getInt returns 0 when "CurrentSelection" is absent.
        selectedIndex = getArguments().getInt("CurrentSelection");
        builder.setSingleChoiceItems(modeLabels, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only remembers the row; nothing is applied until the positive button.
                selectedIndex = which;
            }
        });
        builder.setPositiveButton(2131821240, new NoiseReductionClickListener2(this));
        // A null listener means cancel just closes the dialog.
        builder.setNegativeButton(2131820696, null);
        return builder.create();
    }
}
