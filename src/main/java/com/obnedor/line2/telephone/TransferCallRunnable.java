/*
 * Asks the softphone to transfer a call's line to a number, then logs the outcome and, unless the
 * manager is waiting for a conference, shows a toast. A zero result from transfer counts as
 * success, and any other value is logged as an error code.
 */
package com.obnedor.line2.telephone;

import android.widget.Toast;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;

final class TransferCallRunnable implements Runnable {

    final CallManager owner;
    final PhoneCall call;
    final String number;

    TransferCallRunnable(CallManager owner, PhoneCall call, String number) {
        this.owner = owner;
        this.call = call;
        this.number = number;
    }

    @Override
    public final void run() {
        // The target is reduced to its dialable form before it reaches the softphone; the log
        // still shows the number as given.
        String xfer = new PhoneNumber(number).getDialableNumber();
        int result = owner.softphone.transfer(call.getLineId(), xfer);
        String message;
        int textRes;
        int duration;
        // A failure gets a long toast and a log line with the call's formatted number; a success
        // gets a short toast.
        if (result != 0) {
            textRes = 2131821518;
            message = "Error " + result + " transferring line " + call.getLineId() + " (" + call.getParsedNumber().getFormattedNumber() + ") to ";
            duration = Toast.LENGTH_LONG;
        } else {
            textRes = 2131820685;
            message = "Successfully transferred line " + call.getLineId() + " to ";
            duration = Toast.LENGTH_SHORT;
        }

        FileLogger.logWarning(message + this.number);

        if(!owner.mWaitingForConference){
            Toast.makeText(Line2App.getInstance(), textRes, duration).show();
        }

    }
}
