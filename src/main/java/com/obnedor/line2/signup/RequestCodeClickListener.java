/*
 * Next-button handler on the request screen. It copies the number and delivery method into the
 * activity and checks the text locally. If the text passes, it shows a progress dialog and hands
 * the blocking number check to SubmitPhoneRunnable on a background thread.
 */
package com.obnedor.line2.signup;

import android.view.View;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RequestCodeClickListener implements View.OnClickListener {
    final VerificationActivity activity;

    RequestCodeClickListener(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    @Override
    public final void onClick(View view) {
        // Stored before validation, so the activity holds the entered values even when an error is
        // shown; SubmitPhoneRunnable and onVerifyRequestSuccessful read them later.
        this.activity.phoneNumber = new PhoneNumber(this.activity.requestView.getPhoneNumber());
        this.activity.deliveryMethod = this.activity.requestView.getDeliveryMethod();
        // Matches any character that cannot appear in a phone number
        Matcher matcher = Pattern.compile("[^0-9\\+\\(\\)\\s\\-]+").matcher(this.activity.requestView.getPhoneNumber());
        // Empty text and the bare "+1" that PhonePrefixFocusListener inserts both count as no
        // number. For example, "+1 (555) 0100" passes the pattern check, while "555-abc" fails it
        // on "abc".
        if (this.activity.requestView.getPhoneNumber().isEmpty() || this.activity.requestView.getPhoneNumber().equals("+1")) {
            this.activity.requestView.getPhoneInput().setError(this.activity.getString(2131821593));
        } else if (matcher.find()) {
            this.activity.requestView.getPhoneInput().setError(this.activity.getString(2131821592));
        } else {
            this.activity.progressDialog = DialogFactory.createProgressDialog(2131821421, this.activity, true);
            this.activity.progressDialog.show();
            Line2App.postToBackground(new SubmitPhoneRunnable(this));
        }
    }
}
