/*
 * Reads the missed calls recorded for the account in the owner's missedCalls map. When any exist,
 * it dials the number of the first record through CallManager, then starts InCallActivity.
 */
package com.obnedor.line2;

import android.content.Context;
import android.content.Intent;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.util.PhoneNumber;

import app.database.CallRecord;

import java.util.ArrayList;

/**
 * Runs the missed-call notification's call-back action on the main thread: it calls back the
 * latest missed caller of the account and opens the call screen.
 */
final class CallBackTask implements Runnable {
    private final MessageManager owner;
    private final String accountNumber;
    private final Context context;

    CallBackTask(MessageManager owner, String accountNumber, Context context) {
        this.owner = owner;
        this.accountNumber = accountNumber;
        this.context = context;
    }

    @Override
    public final void run() {
        ArrayList<CallRecord> calls = owner.missedCalls.get(accountNumber);
        // With no recorded missed call for the account there is no one to call back, so neither
        // the call nor the call screen starts.
        if (calls == null || calls.isEmpty()) {
            return;
        }
        CallManager.getInstance().placeCall(new PhoneNumber(calls.get(0).getFromNumber()));
        Intent intent = new Intent(context, InCallActivity.class);
        // NEW_TASK is required to start an activity from a context that may not be an activity;
        // CLEAR_TOP clears any activities above an existing call screen instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
