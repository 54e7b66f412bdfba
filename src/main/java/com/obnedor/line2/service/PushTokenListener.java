/*
 * Receives the result of an FCM registration token fetch and passes a non-null token to the
 * Account's updatePsnToken. A failed task is logged together with its exception, and a null result
 * is ignored.
 */
package com.obnedor.line2.service;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.obnedor.line2.Account;
import com.obnedor.line2.util.FileLogger;

final class PushTokenListener implements OnCompleteListener<String> {
    final Account registry;

    PushTokenListener(Account account) {
        registry = account;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        if (!task.isSuccessful()) {
            FileLogger.logException("Fetching FCM registration token failed", task.getException());
            return;
        }

        String token = task.getResult();
        if (null != token) {
            FileLogger.logWarning("Checking PSN token...");
            registry.updatePsnToken(token);
        }
    }
}
