/*
 * Watches the verification code field and, when it reaches four characters, submits the code once
 * through the current line, guarded by the activity's codeSubmitted flag. The activity's confirm
 * success and failure handlers clear that flag again.
 */
package com.obnedor.line2.signup;

import android.text.Editable;
import android.text.TextWatcher;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DialogFactory;

final class CodeEntryWatcher implements TextWatcher {
    final VerificationActivity activity;

    CodeEntryWatcher(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Submit automatically once a four-character code has been entered
        if (charSequence.length() == 4 && !this.activity.codeSubmitted) {
            // Set before the call so further edits while the text is still four characters long
            // don't resubmit; only the activity's confirm handlers reset it.
            this.activity.codeSubmitted = true;
            this.activity.progressDialog = DialogFactory.createProgressDialog(2131821604, this.activity, false);
            this.activity.progressDialog.show();
            // Without a registration token from the intent the code goes to updateForwardingRule;
            // with one, it goes to updateMessage together with the token and verifyId.
            if (this.activity.registrationToken == null) {
                NumberManager.getInstance().getCurrentLine().updateForwardingRule(this.activity.verifyId, this.activity.confirmView.getCodeInput().getText().toString());
            } else {
                NumberManager.getInstance().getCurrentLine().updateMessage(this.activity.verifyId, this.activity.registrationToken, this.activity.confirmView.getCodeInput().getText().toString());
            }
        }
    }
}
