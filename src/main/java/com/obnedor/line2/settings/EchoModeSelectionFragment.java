/*
 * Shows a single-choice dialog of echo modes, preselecting the index from the CurrentSelection
 * argument. It reports the chosen index and label back to the audio settings target fragment.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class EchoModeSelectionFragment extends DialogFragment {
	int selectedIndex;
	private CharSequence[] items;
	
	@Override
	public final Dialog onCreateDialog(Bundle state) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// When the platform echo canceler exists, an extra first entry is added and every index
		// shifts by one: None is index 1 here but index 0 otherwise.
		if (AcousticEchoCanceler.isAvailable()) {
			items = new CharSequence[]{getResources().getString(2131820657), "None", "Conservative", "Moderate", "Aggressive"};
		} else {
			items = new CharSequence[]{"None", "Conservative", "Moderate", "Aggressive"};
		}
		selectedIndex = getArguments().getInt("CurrentSelection");
		builder.setSingleChoiceItems(items, selectedIndex, new EchoModeClickListener(this));
		builder.setPositiveButton(2131821240, new EchoModeConfirmListener(this));
		builder.setNegativeButton(2131820696, null);
		return builder.create();
	}
	
	/**
	 * Requires the target fragment, if set, to be an AdvancedAudioSettingsFragment; a negative
	 * index sends nothing.
	 */
	static void notifySelection(EchoModeSelectionFragment fragment) {
		if (fragment.getTargetFragment() != null) {
			AdvancedAudioSettingsFragment audioFragment = (AdvancedAudioSettingsFragment) fragment.getTargetFragment();
			if (fragment.selectedIndex >= 0) {
				audioFragment.setEchoMode(fragment.selectedIndex, fragment.items[fragment.selectedIndex].toString());
			}
		}
	}
}
