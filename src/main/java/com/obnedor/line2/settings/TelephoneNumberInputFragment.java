/*
 * Shows a dialog with one phone-number field, prefilled from the "InitialNumber" argument when
 * arguments exist. The confirm listener works with sendNumberToTarget, which wraps the field's
 * text in a PhoneNumber and passes it to the target fragment through onForwardingNumberChanged.
 * numberField is created in onCreateDialog, so the dialog must be built before a number is sent.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.obnedor.line2.util.PhoneNumber;
import app.ui.AppStyles;
import com.obnedor.line2.picker.NumberTarget;

public class TelephoneNumberInputFragment extends DialogFragment
{
	private EditText numberField;

	static void sendNumberToTarget(TelephoneNumberInputFragment fragment)
	{
		// Nothing is sent when there is no target or the target does not implement NumberTarget.
		if ((fragment.getTargetFragment() != null) && ((fragment.getTargetFragment() instanceof NumberTarget))) {
			((NumberTarget)fragment.getTargetFragment()).onForwardingNumberChanged(new PhoneNumber(fragment.numberField.getText().toString()));
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(2131820899);
		this.numberField = new EditText(getActivity());
		this.numberField.setTypeface(AppStyles.getDefaultTypeface());
		this.numberField.setTextSize(2, 20.0F);
		this.numberField.setSingleLine();
		this.numberField.setHint(2131820853);

		EditText numberTextField = this.numberField;
		numberTextField.setImeOptions(numberTextField.getImeOptions() | 0x10000000);

		this.numberField.setInputType(3);
		// The formatting watcher reformats the digits as they are typed.
		this.numberField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		this.numberField.setMinimumHeight(AppStyles.dpToPx(getActivity(), 60.0F));

		BaseBundle arguments = getArguments();
		// Without arguments the field starts empty and shows its hint.
		if (arguments != null) {
			this.numberField.setText(arguments.getString("InitialNumber"));
		}
		builder.setView(this.numberField);

		builder.setPositiveButton(2131821240, new TelephoneNumberConfirmListener(this));
		builder.setNegativeButton(2131820696, null);
		return builder.create();
	}
}
