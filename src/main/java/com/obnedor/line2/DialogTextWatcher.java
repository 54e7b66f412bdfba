/*
 * Keeps an AlertDialog's positive button enabled only while its EditText holds text.
 */
package com.obnedor.line2;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class DialogTextWatcher implements TextWatcher {
    final AlertDialog dialog;
    final EditText editText;

    @Override
    public final void afterTextChanged(Editable editable) {
        // Button -1 is the positive button. A string of spaces counts as text and enables it. Only
        // afterTextChanged acts; the other two callbacks are empty.
        this.dialog.getButton(-1).setEnabled(!this.editText.getText().toString().isEmpty());
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    DialogTextWatcher(AlertDialog alertDialog, EditText editText) {
        this.dialog = alertDialog;
        this.editText = editText;
    }
}
