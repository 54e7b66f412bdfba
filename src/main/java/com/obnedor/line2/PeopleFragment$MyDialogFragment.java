package com.obnedor.line2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.database.DialogClickListener;

/**
 * Alert shown from the share menu when no SMS or email handler exists on the device.
 */
public class PeopleFragment$MyDialogFragment extends DialogFragment {
	
	public static final int NO_VALUE = 0;

	@Override
	@NonNull 
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
	

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.communicate_contacts_header);
		builder.setMessage(R.string.communicate_contacts_message);
		// The only button is the positive one, handled by DialogClickListener with code 1.
		builder.setPositiveButton(R.string.communicate_contacts_ok, new DialogClickListener(this, 1));

		final android.app.AlertDialog dialog = builder.create();

		return dialog;
	}
}
