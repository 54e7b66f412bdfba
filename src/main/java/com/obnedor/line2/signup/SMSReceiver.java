/*
 * Receives the SMS Retriever broadcast, pulls a one-time code out of the message text and forwards
 * the result to the listener given to setListener. A successful broadcast that contains digits
 * calls onOtpReceived, and a timeout calls onOtpTimeout. The two error codes are only logged, and
 * any other status is ignored. The listener is called through a cast to SignUpActivity, so that
 * activity must be the listener.
 */
package com.obnedor.line2.signup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.obnedor.line2.util.FileLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class SMSReceiver extends BroadcastReceiver
{
   /**
    * Stays null until setListener is called; while it is null, success and timeout broadcasts are
    * dropped without a call.
    */
   private OtpListener listener = null;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(SmsRetriever.SMS_RETRIEVED_ACTION))
        {
            Bundle extras = intent.getExtras();
            Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            switch(smsRetrieverStatus.getStatusCode())
            {
                case CommonStatusCodes.SUCCESS:
                    String messageOTP = (String)extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    String otp = null;
                    if (messageOTP != null && messageOTP.length() > 0)
                    {
                        // The OTP is the first run of digits in the message
                        Matcher matcher = Pattern.compile("\\d+").matcher(messageOTP);
                        // Example: "Code 4821 expires in 10 min" yields "4821". A message with no
                        // digits leaves otp null, so nothing is forwarded.
                        if(matcher.find())
                            otp = matcher.group();
                    }
                    if (otp != null)
                        otp = otp.trim();
                    if (otp != null && !otp.isEmpty() && this.listener != null)
                        ((SignUpActivity) this.listener).onOtpReceived(otp);
                    break;
                case CommonStatusCodes.TIMEOUT:
                    if (this.listener != null)
                        ((SignUpActivity) this.listener).onOtpTimeout();
                    break;
                case CommonStatusCodes.DEVELOPER_ERROR:
                    FileLogger.logWarning("OTP_RETRIEVER Development error - while fetch OTP from SMS");
                    break;
                case CommonStatusCodes.ERROR:
                    FileLogger.logWarning("OTP_RETRIEVER Something went wrong while fetch OTP from SMS");
                    break;
            }
        }
    }

    public final void setListener(OtpListener listener)
    {
        this.listener = listener;
    }

}
