/*
 * Shows the PhoneInputView's formatted-number field while the box is checked and hides it with
 * GONE when unchecked. Unlike CheckboxVisibilityListener, it leaves the text and listener alone.
 */
package com.obnedor.line2.util;

import android.view.View;
import android.widget.CompoundButton;

final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    final PhoneInputView owner;

    VisibilityToggleListener(final PhoneInputView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        this.owner.formattedNumberField.setVisibility(b ? View.VISIBLE : View.GONE);
    }
}
