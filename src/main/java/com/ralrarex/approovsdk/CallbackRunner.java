/*
 * Runs one user token-fetch callback on a callback pool thread and catches any Exception it
 * throws. The exception is reported as an SDK event and also written to the Android log with its
 * full stack trace, so it is not lost in the discarded Future.
 */
package com.ralrarex.approovsdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// Runnable for executing callbacks with exception trapping
class CallbackRunner implements Runnable {
    final TokenFetcher owner;
    final Approov$TokenFetchCallback callback;
    final Approov$TokenFetchResult result;
    CallbackRunner(TokenFetcher owner, Approov$TokenFetchCallback callback, Approov$TokenFetchResult result) {
        this.owner = owner;
        this.callback = callback;
        this.result = result;
    }
    @Override
    public void run() {
        try {
            callback.approovCallback(result);
        } catch (Exception exp) {
            owner.eventLogger.report(LogEvent.DLE_CALLBACK_HANDLER_EXCEPTION, exp.toString());
            // The stack trace is rendered into memory so it can go on the same single log line as
            // the exception text.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            exp.printStackTrace(ps);
            String stackTrace = baos.toString();
            Log.e("Approov", "Approov.TokenFetchCallback exception: " +
                exp.toString() + " " + stackTrace);
        }
    }
}
