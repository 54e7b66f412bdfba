/*
 * Text watcher that passes the field's full text to the change-password fragment's confirm check
 * after every edit. The other two callbacks are empty.
 */
package com.obnedor.line2.settings;

import android.text.Editable;
import android.text.TextWatcher;

final class ChangePasswordWatcher implements TextWatcher {
    ChangePasswordWatcher(final ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The whole current text is passed each time, not just the changed part.
        fragment.validateConfirmPassword(s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final ChangePasswordFragment fragment;
}
