/*
 * Click span that checks the CompoundButton its text is shown in. This makes a tap on the linked
 * label select the radio button just as a tap elsewhere on the button does.
 */
package com.obnedor.line2.billing;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;

import com.obnedor.line2.AccountRenewalActivity;

/**
 * The plan label inside a renewal plan's radio button; a tap on it checks that button, as a tap on
 * the rest of the button would.
 */
public final class ClickableSpanLink extends ClickableSpan {
    final AccountRenewalActivity activity;

    public ClickableSpanLink(AccountRenewalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        // Taps on views of any other kind change nothing, and a button that is already checked
        // stays checked.
        if (widget instanceof CompoundButton) {
            ((CompoundButton) widget).setChecked(true);
        }
    }
}
