/*
 * Shows the owner's formatted input and normalizes it when the switch turns on, or hides and
 * empties it when the switch turns off, then has the login fragment recheck its fields.
 */
package com.obnedor.line2.util;

import android.view.View;
import android.widget.CompoundButton;

import com.obnedor.line2.LoginFragment;

final class LoginToggleListener implements CompoundButton.OnCheckedChangeListener {
    final LoginFormController owner;
    final EmptyMarker callback;

    LoginToggleListener(LoginFormController owner, EmptyMarker callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        owner.formattedInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            owner.normalizePhoneInput();
        } else {
            owner.formattedInput.setText("");
        }
        // The callback is optional; when present it must be a LoginFragment, since it is cast to
        // one.
        if (callback != null) {
            LoginFragment fragment = (LoginFragment) callback;
            fragment.checkFieldsAndFocus();
        }
    }
}
