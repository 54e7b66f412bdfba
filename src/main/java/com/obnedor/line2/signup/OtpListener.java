/*
 * Callbacks for a received one-time code or for the end of the wait.
 */
package com.obnedor.line2.signup;

/**
 * Told by SMSReceiver of the code read from the sign-up SMS, or that the wait for it timed out.
 */
public interface OtpListener {
    void onOtpReceived(String otp);

    void onOtpTimeout();
}
