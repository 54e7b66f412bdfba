/*
 * Watches the PhoneInputView number field, with the parent created for the US region. After each
 * change it asks the listener, cast to LoginFragment, to re-check the fields; with no listener its
 * afterTextChanged does nothing.
 */
package com.obnedor.line2.util;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;

import com.obnedor.line2.LoginFragment;

final class PhoneInputWatcher extends PhoneNumberFormattingTextWatcher {
    final PhoneInputView owner;

    public PhoneInputWatcher(final PhoneInputView owner) {
        super("US");
        this.owner = owner;
    }

    @Override
    public synchronized void afterTextChanged(final Editable editable) {
        if (owner.listener != null) {
            editable.toString();
            ((LoginFragment) owner.listener).checkFields();
        }
    }
}
