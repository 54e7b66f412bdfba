/*
 * Shows the PhoneInputView's formatted-number field while the box is checked and normalizes the
 * number; unchecking hides it with GONE and clears its text. It then asks the login fragment to
 * re-check its fields.
 */
package com.obnedor.line2.util;

import android.view.View;
import android.widget.CompoundButton;

import com.obnedor.line2.LoginFragment;

final class CheckboxVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final PhoneInputView owner;
    final EmptyMarker listener;

    CheckboxVisibilityListener(final PhoneInputView owner, final EmptyMarker listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        this.owner.formattedNumberField.setVisibility(b ? View.VISIBLE : View.GONE);
        if (b) {
            this.owner.normalizeNumber();
        }
        else {
            this.owner.formattedNumberField.setText((CharSequence) "");
        }
        // A non-null listener must be a LoginFragment because it is cast without a check; a null
        // listener skips this step.
        if (this.listener != null) {
            ((LoginFragment) this.listener).checkFieldsAndFocus();
        }
    }
}
