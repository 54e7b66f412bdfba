/*
 * Logs a warning line when the SMS retriever task succeeds and an error line when it fails; the
 * result is not passed back to the activity.
 */
package com.obnedor.line2.signup;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obnedor.line2.util.FileLogger;

/**
 * Logs whether the SMS retriever session that reads the sign-up code has started.
 */
final class SmsSuccessListener implements OnCompleteListener<Void> {
    final SignUpActivity activity;

    SmsSuccessListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        // Only success or failure is checked; any exception on the task is not logged here.
        if (task.isSuccessful()) {
            FileLogger.logWarning("OTP_RETRIEVER SmsRetriever started");
        } else {
            FileLogger.logError("OTP_RETRIEVER SmsRetriever failed to start");
        }
    }
}
