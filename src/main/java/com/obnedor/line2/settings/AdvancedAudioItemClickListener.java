/*
 * Maps a tap on a row of the advanced audio settings list to an action. Rows 0 to 3 each open a
 * selection dialog, for sample rate, echo mode, noise reduction or gain control, and row 4
 * restores the defaults. Each dialog gets the adapter's current index for its setting as an
 * argument and has the settings fragment set as its target fragment.
 */
package com.obnedor.line2.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;

final class AdvancedAudioItemClickListener implements AdapterView.OnItemClickListener {
    AdvancedAudioItemClickListener(final AdvancedAudioSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position,
                                  long id) {
        DialogFragment dialog;
        Bundle fragmentArgs;
        // Positions follow the adapter's row order, and any other position is ignored.
        switch (position) {
            case 0:
                dialog = new SampleRateSelectionFragment();
                dialog.setTargetFragment(fragment, 0);
                fragmentArgs = new Bundle();
                // Passes the adapter's stored index under the CurrentSelection key. The value is
                // -1 when the saved rate matched none of the four known rates.
                fragmentArgs.putInt("CurrentSelection",
                        fragment.adapter.getSampleRateSelection());
                dialog.setArguments(fragmentArgs);
                // The dialog is shown through the parent fragment's child manager, so the settings
                // fragment must be nested in a parent when a row is tapped.
                dialog.show(fragment.getParentFragment().getChildFragmentManager(),
                        "sampleRateDialog");
                break;
            case 1:
                dialog = new EchoModeSelectionFragment();
                dialog.setTargetFragment(fragment, 0);
                fragmentArgs = new Bundle();
                fragmentArgs.putInt("CurrentSelection", fragment.adapter.getEchoModeSelection());
                dialog.setArguments(fragmentArgs);
                dialog.show(fragment.getParentFragment().getChildFragmentManager(),
                        "echoModeDialog");
                break;
            case 2:
                dialog = new NoiseReductionSelectionFragment();
                dialog.setTargetFragment(fragment, 0);
                fragmentArgs = new Bundle();
                fragmentArgs.putInt("CurrentSelection",
                        fragment.adapter.getNoiseSuppressionSelection());
                dialog.setArguments(fragmentArgs);
                dialog.show(fragment.getParentFragment().getChildFragmentManager(),
                        "noiseReductionDialog");
                break;
            case 3:
                dialog = new AutomaticGainControlModeSelectionFragment();
                dialog.setTargetFragment(fragment, 0);
                fragmentArgs = new Bundle();
                fragmentArgs.putInt("CurrentSelection",
                        fragment.adapter.getGainControlSelection());
                dialog.setArguments(fragmentArgs);
                dialog.show(fragment.getParentFragment().getChildFragmentManager(),
                        "automaticGainControlModeDialog");
                break;
            case 4:
                // The footer row resets settings through the fragment instead of opening a dialog.
                fragment.applyDefaults();
                break;
        }
    }

    final AdvancedAudioSettingsFragment fragment;
}
