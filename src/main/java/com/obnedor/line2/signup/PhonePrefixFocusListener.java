/*
 * Adds a "+1" prefix to an empty phone field when it gains focus. When the field loses focus, it
 * clears the field if nothing beyond that prefix was typed.
 */
package com.obnedor.line2.signup;

import android.view.View;

final class PhonePrefixFocusListener implements View.OnFocusChangeListener {
    final VerifyRequestView requestView;

    PhonePrefixFocusListener(VerifyRequestView verifyRequestView) {
        this.requestView = verifyRequestView;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            if (this.requestView.phoneInput.getText().toString().isEmpty()) {
                this.requestView.phoneInput.setText("+1");
                // Index 2 is the prefix's length, so typing continues right after "+1".
                this.requestView.phoneInput.setSelection(2);
            }
        } else if (this.requestView.phoneInput.getText().toString().equals("+1")) {
            this.requestView.phoneInput.setText("");
        }
    }
}
