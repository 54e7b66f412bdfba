/*
 * Handles the switch for transferring calls on a poor network. Switching it on opens a dialog with
 * a formatted phone-number field, prefilled from the stored transfer number or, if none is stored
 * and phone-state permission is held, from the device's own number. Saving is left to the OK
 * handler, which receives the fragment and the field, while Cancel gets the switch itself.
 * Switching it off writes the network-quality alert preference as false right away.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.support.CallStateChecker;
import com.obnedor.line2.R;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.PhoneNumber;
import app.database.AppPreferences;
import app.ui.AppStyles;

final class PhoneNumberDialogListener implements CompoundButton.OnCheckedChangeListener {
	final AdvancedSettingsAdapter holder;

	PhoneNumberDialogListener(AdvancedSettingsAdapter adapter) {
		this.holder = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
		AdvancedSettingsAdapter advancedSettingsAdapter = this.holder;
		AdvancedSettingsFragment advancedSettingsFragment = advancedSettingsAdapter.fragment;
		int i = AdvancedSettingsFragment.DEFAULT_ROW_INDEX;
		advancedSettingsFragment.getClass();
		// Turning on stores nothing here; nothing changes unless the OK handler acts.
		if (isChecked) {
			AlertDialog.Builder builder = new AlertDialog.Builder(advancedSettingsFragment.getActivity());
			builder.setTitle(R.string.label_transfer_input_dialog_title);
			LinearLayout inputLayout = new LinearLayout(advancedSettingsFragment.getActivity());
			inputLayout.setOrientation(LinearLayout.HORIZONTAL);
			EditText phoneNumberField = new EditText(advancedSettingsFragment.getActivity());
			phoneNumberField.setHint(advancedSettingsFragment.getString(R.string.label_other_number_hint));
			String currentNumber = AppPreferences.getInstance().getBadNetworkTransferToNumber();
			// With no stored number and no permission, the field stays empty and only the hint
			// shows.
			if (currentNumber == null) {
				if (CallStateChecker.hasPhoneStatePermission()) {
					currentNumber = AppKeyProvider.getPhoneNumber(advancedSettingsFragment.getActivity());
					phoneNumberField.setText(PhoneNumber.formatNumber(currentNumber));
				}
			} else {
				phoneNumberField.setText(PhoneNumber.formatNumber(currentNumber));
			}
			// Adds IME_FLAG_NO_EXTRACT_UI so the keyboard does not open a full-screen editor over
			// the dialog.
			phoneNumberField.setImeOptions(phoneNumberField.getImeOptions() | 0x10000000);
			// Input type 3 is TYPE_CLASS_PHONE, giving a dial-pad keyboard.
			phoneNumberField.setInputType(3);
			// Reformats digits as they are typed, matching the prefilled text formatted by
			// PhoneNumber.formatNumber.
			phoneNumberField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each side gets an 8 dp margin, converted to pixels for the Activity's display
			// density.
			layoutParams.setMargins(AppStyles.dpToPx(advancedSettingsFragment.getActivity(), 8.0f), AppStyles.dpToPx(advancedSettingsFragment.getActivity(), 8.0f), AppStyles.dpToPx(advancedSettingsFragment.getActivity(), 8.0f), AppStyles.dpToPx(advancedSettingsFragment.getActivity(), 8.0f));
			inputLayout.addView(phoneNumberField, layoutParams);
			builder.setView(inputLayout);
			// The OK handler gets the field so it can read the number entered at click time.
			builder.setPositiveButton(R.string.label_ok, new AdvancedSettingsNameDialogListener(advancedSettingsFragment, phoneNumberField));
			// Cancel receives the switch, so its handler can act on the toggle that opened the
			// dialog.
			builder.setNegativeButton(R.string.label_cancel, new DismissUncheckListener(toggle));
			builder.create().show();
			return;
		}
		// Only the off path writes a preference directly in this method.
		AppPreferences.getInstance().setNetworkQualityAlert(false);
	}
}
