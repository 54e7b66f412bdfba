/*
 * Shows a single-choice dialog of four fixed sample-rate labels and keeps the chosen index. On OK,
 * applySelectedSampleRate passes that index and the hertz value of the SampleRate found for its
 * label to the target fragment.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.obnedor.line2.audio.SampleRate;
import com.obnedor.line2.R;

public class SampleRateSelectionFragment extends DialogFragment {
    /**
     * Index into sampleRateOptions, seeded from the CurrentSelection argument and read by
     * applySelectedSampleRate, so it must stay within 0 to 3.
     */
    int selectedIndex;
    private CharSequence[] sampleRateOptions;

    /**
     * Does nothing without a target fragment. Otherwise the target is cast to
     * AdvancedAudioSettingsFragment, so any other target type throws ClassCastException.
     */
    static void applySelectedSampleRate(SampleRateSelectionFragment sampleRateSelectionFragment) {
        if (sampleRateSelectionFragment.getTargetFragment() != null) {
            AdvancedAudioSettingsFragment targetFragment = (AdvancedAudioSettingsFragment) sampleRateSelectionFragment.getTargetFragment();
            String charSequence = sampleRateSelectionFragment.sampleRateOptions[sampleRateSelectionFragment.selectedIndex].toString();
            // Find the rate whose label matches the chosen option
            for (SampleRate sampleRate : SampleRate.values()) {
                if (sampleRate.label == charSequence) {
                    targetFragment.setSampleRate(sampleRateSelectionFragment.selectedIndex, sampleRate.hertz);
                    return;
                }
            }
            // Reached when no SampleRate passes the label check, so the selection fails loudly
            // instead of being ignored.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The order of these labels defines the indices exchanged with the caller; for example,
        // index 2 is 44100 Hz.
        sampleRateOptions = new CharSequence[]{"8000 Hz", "16000 Hz", "44100 Hz", "48000 Hz"};
        selectedIndex = getArguments().getInt("CurrentSelection");
        builder.setSingleChoiceItems(sampleRateOptions, selectedIndex, new SampleRateClickListener(this));
        builder.setPositiveButton(R.string.ok, new SampleRateConfirmListener(this));
        // A null listener lets Cancel dismiss the dialog without applying anything.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
