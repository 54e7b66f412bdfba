/*
 * Builds an AlertDialog from the fragment's arguments. It shows the "title" and "error" strings
 * when they are present and adds a single neutral OK button.
 */
package com.obnedor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.obnedor.line2.R;

public class ErrorMessageDialog extends DialogFragment {
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must be set before the dialog is shown, because getString is called on them
		// directly.
		Bundle arguments = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (arguments.getString("title") != null) {
			builder.setTitle(arguments.getString("title"));
		}
		if (arguments.getString("error") != null) {
			builder.setMessage(arguments.getString("error"));
		}
		// A null listener means the button only dismisses the dialog.
		builder.setNeutralButton(R.string.ok, null);
		return builder.create();
	}
}
