/*
 * Dialog button handler that checks the entered transfer number before storing it. A non-empty
 * value is stored in the app preferences, turns the network quality alert on and closes the
 * dialog. Empty input instead puts an error on the field and leaves the dialog open.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;
import android.widget.EditText;

import app.database.AppPreferences;
import com.obnedor.line2.R;

final class AdvancedSettingsNameDialogListener implements DialogInterface.OnClickListener {
    AdvancedSettingsNameDialogListener(final AdvancedSettingsFragment fragment,
                                       EditText textInput) {
        this.fragment = fragment;
        this.textInput = textInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // a non-empty number is saved and turns the network quality alert on
        if (!textInput.getText().toString().isEmpty()) {
            AppPreferences.getInstance()
                    .setBadNetworkTransferToNumber(textInput.getText().toString());
            AppPreferences.getInstance().setNetworkQualityAlert(true);
            // The dialog is dismissed only after both preferences are written.
            dialog.dismiss();
        } else {
            // Only emptiness is checked here, so text made only of spaces counts as non-empty and
            // is saved.
            textInput.setError(fragment.getActivity()
                    .getString(R.string.invalid_phone_number));
        }
    }

    final EditText textInput;
    final AdvancedSettingsFragment fragment;
}
