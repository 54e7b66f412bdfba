/*
 * Formats the login phone field through PhoneNumberFormatWatcher and, after each change, asks the
 * form's listener, cast to LoginFragment, to re-check the fields.
 */
package com.obnedor.line2.util;

import android.text.Editable;
import android.widget.EditText;

import com.obnedor.line2.LoginFragment;

final class LoginTextWatcher extends PhoneNumberFormatWatcher {
    final LoginFormView form;

    public LoginTextWatcher(final LoginFormView loginFormView, final EditText editText) {
        super(editText);
        this.form = loginFormView;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // The superclass runs first, so the field check sees the text after its handling.
        super.afterTextChanged(editable);
        if (form.listener != null) {
            editable.toString();
            ((LoginFragment) form.listener).checkFields();
        }
    }
}
