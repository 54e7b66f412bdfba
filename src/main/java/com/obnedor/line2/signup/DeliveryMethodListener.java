/*
 * Keeps the phone field's hint in step with the delivery method radio, switching between two hint
 * strings as it becomes checked (SMS) or unchecked (voice).
 */
package com.obnedor.line2.signup;

import android.widget.CompoundButton;

final class DeliveryMethodListener implements CompoundButton.OnCheckedChangeListener {
    final VerifyRequestView requestView;

    DeliveryMethodListener(VerifyRequestView verifyRequestView) {
        this.requestView = verifyRequestView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.requestView.phoneInput.setHint(z ? 2131821595 : 2131821597);
    }
}
