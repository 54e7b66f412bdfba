/*
 * Extends the phone-number formatting watcher so that, after the base class has handled each edit,
 * the form's listener is asked to check its fields. The listener is cast to LoginFragment, so any
 * non-null listener must be one.
 */
package com.obnedor.line2.util;

import android.text.Editable;
import android.widget.EditText;

import com.obnedor.line2.LoginFragment;

final class LoginTextWatcher2
extends PhoneNumberFormatWatcher {
    final LoginFormController form;

    public LoginTextWatcher2(LoginFormController loginFormController, EditText editText) {
        super(editText);
        this.form = loginFormController;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The base class runs first, before the field check.
        super.afterTextChanged(editable);
        EmptyMarker phoneInputListener = this.form.listener;
        if (phoneInputListener != null) {
            editable.toString();
            ((LoginFragment)phoneInputListener).checkFields();
        }
    }
}
