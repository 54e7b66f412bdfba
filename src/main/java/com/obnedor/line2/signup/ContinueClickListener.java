/*
 * Continue-button handler on the sign-up completed screen that decides what to do from the state
 * of the account matching the fragment's number.
 */
package com.obnedor.line2.signup;

import android.content.Intent;
import android.view.View;

import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;

final class ContinueClickListener implements View.OnClickListener {
    final SignupCompletedFragment fragment;

    ContinueClickListener(SignupCompletedFragment signupCompletedFragment) {
        this.fragment = signupCompletedFragment;
    }

    @Override
    public final void onClick(View view) {
        Account lineByNumber = NumberManager.getInstance().getLineByNumber(this.fragment.accountNumber);
        if (lineByNumber != null) {
            // A registered line opens Line2Activity and finishes the current activity; a line that
            // is still syncing makes the click do nothing.
            if (lineByNumber.isRegistered()) {
                Intent intent = new Intent(this.fragment.getActivity(), Line2Activity.class);
                this.fragment.getActivity().startActivity(intent);
                this.fragment.getActivity().finish();
                return;
            } else if (lineByNumber.isSyncing()) {
                return;
            }
        } else {
            // With no line for this number yet, a fresh Account is built so the billing progress
            // step still gets one; unregistered lines that are not syncing reach that step too.
            lineByNumber = new Account(this.fragment.accountNumber);
        }
        SignupCompletedFragment.showBillingProgress(this.fragment, lineByNumber);
    }
}
