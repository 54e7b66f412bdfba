/*
 * Shows a progress dialog, normalises the typed number and sends it to the current line, then
 * closes the input dialog.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

/**
 * Saves the typed number as the line's call-through number behind a progress dialog, which the
 * fragment's call-through handlers dismiss.
 */
final class CallThroughNumberListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final EditText numberField;

    CallThroughNumberListener(SettingsFragment fragment, EditText numberField) {
        this.fragment = fragment;
        this.numberField = numberField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stored on the fragment rather than a local so that code outside this listener can
        // dismiss it later.
        fragment.progressDialog = DialogFactory.createProgressDialog(2131821396, fragment.getActivity(), false);
        fragment.progressDialog.show();
        // PhoneNumber turns the raw typed text into its dialable form before it is sent.
        PhoneNumber phoneNumber = new PhoneNumber(numberField.getText().toString());
        NumberManager.getInstance().getCurrentLine().setCallerIdBlocking(phoneNumber.getDialableNumber(), true);
        dialog.dismiss();
    }
}
