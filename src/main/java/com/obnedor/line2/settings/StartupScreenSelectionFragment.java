/*
 * Shows a single-choice dialog of startup screens, with the current choice taken from the
 * "CurrentSelection" argument. When the current line needs no upgrade, the option whose text
 * matches one resource string is dropped. The confirm listener works with notifyTarget, which
 * reports the selection field to the target AdvancedSettingsFragment.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.obnedor.line2.NumberManager;

import java.util.LinkedList;
import java.util.List;

public class StartupScreenSelectionFragment extends DialogFragment
{
	int selection;

	/**
	 * Does nothing without a target fragment. A target must be an AdvancedSettingsFragment because
	 * of the cast.
	 */
	static void notifyTarget(StartupScreenSelectionFragment fragment)
	{
		if (fragment.getTargetFragment() != null)
			((AdvancedSettingsFragment)fragment.getTargetFragment()).selectRow(fragment.selection);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		CharSequence[] options = { getResources().getString(2131821363), getResources().getString(2131820759), getResources().getString(2131820687), getResources().getString(2131821066), getResources().getString(2131820805) };
		// Removal shifts later indices down. Example: dropping the fourth of five options makes
		// the fifth index 3.
		if (!NumberManager.getInstance().getCurrentLine().isUpgradeNeeded()) {
			String hiddenOption = getResources().getString(2131821066);
			List<CharSequence> optionsList = new LinkedList<>();
			for (CharSequence option : options) {
				// The match ignores case and compares the option's text.
				if (!option.toString().equalsIgnoreCase(hiddenOption)) {
					optionsList.add(option);
				}
			}
			options = optionsList.toArray(new CharSequence[optionsList.size()]);
		}

		// This index is both the initially checked item and the value notifyTarget reports until
		// something changes it.
		this.selection = getArguments().getInt("CurrentSelection");

		builder.setSingleChoiceItems(options, this.selection, new StartupScreenClickListener(this));

		builder.setPositiveButton(2131821240, new StartupScreenConfirmListener(this));

		builder.setNegativeButton(2131820696, null);

		return builder.create();
	}
}
