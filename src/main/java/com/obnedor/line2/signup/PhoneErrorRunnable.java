/*
 * Main-thread follow-up to a failed number check from SubmitPhoneRunnable. It closes the
 * activity's progress dialog and sets on the phone field the same error string that
 * RequestCodeClickListener shows for disallowed characters.
 */
package com.obnedor.line2.signup;

final class PhoneErrorRunnable implements Runnable {
    final SubmitPhoneRunnable submitTask;

    PhoneErrorRunnable(SubmitPhoneRunnable submitPhoneRunnable) {
        this.submitTask = submitPhoneRunnable;
    }

    @Override
    public final void run() {
        this.submitTask.clickListener.activity.progressDialog.dismiss();
        this.submitTask.clickListener.activity.requestView.getPhoneInput().setError(submitTask.clickListener.activity.getString(2131821592));
    }
}
