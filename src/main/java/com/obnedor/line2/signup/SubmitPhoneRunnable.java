/*
 * Background task that checks the entered number with a blocking call. If the number is valid, it
 * passes the dialable number and delivery method to the current line; if not, it posts
 * PhoneErrorRunnable to the main thread.
 */
package com.obnedor.line2.signup;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;

final class SubmitPhoneRunnable implements Runnable {
    final RequestCodeClickListener clickListener;

    SubmitPhoneRunnable(RequestCodeClickListener requestCodeClickListener) {
        this.clickListener = requestCodeClickListener;
    }

    @Override
    public final void run() {
        // RequestCodeClickListener posts this task through Line2App.postToBackground, so the
        // blocking check stays off the main thread.
        if (this.clickListener.activity.phoneNumber.isValidNumberBlocking()) {
            // Uses the same token split as CodeEntryWatcher: without a registration token it calls
            // setCallerId, and with one it calls setAnnouncement, passing the token.
            if (this.clickListener.activity.registrationToken == null) {
                NumberManager.getInstance().getCurrentLine().setCallerId(this.clickListener.activity.phoneNumber.getDialableNumber(), this.clickListener.activity.deliveryMethod);
            } else {
                NumberManager.getInstance().getCurrentLine().setAnnouncement(this.clickListener.activity.registrationToken, this.clickListener.activity.phoneNumber.getDialableNumber(), this.clickListener.activity.deliveryMethod);
            }
        } else {
            Line2App.postToMain(new PhoneErrorRunnable(this));
        }
    }
}
