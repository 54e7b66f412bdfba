/*
 * Re-registers one account's Firebase push token: the job reads the account number from its extras
 * and finds the matching Account. Only when that account is registered and not transitioning does
 * it fetch the current token and hand it to PushTokenListener.
 */
package com.obnedor.line2.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessaging;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.FileLogger;

import app.database.IntentExtras;

public class PnsRegistrationIntentService extends JobIntentService {

    @Override
    protected final void onHandleWork(@NonNull Intent intent) {
        String accountNumber = null;
        // A missing extra falls back to the active number, but an intent with no extras at all, or
        // an unknown number, ends the job.
        if (intent.getExtras() != null) {
            accountNumber = intent.getExtras().getString(
                    IntentExtras.ACCOUNT_NUMBER,
                    NumberManager.getInstance().getActiveNumber()
            );
        }

        if (accountNumber == null) {
            return;
        }

        Account account = NumberManager.getInstance().getLineByNumber(accountNumber);
        if (account == null) return;

        if (account.isRegistered() && !account.isTransitioning()) {
            FileLogger.logWarning("PnsRegistrationIntentService.onHandleIntent()");
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new PushTokenListener(account));
        }
    }
}
