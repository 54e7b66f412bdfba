package com.obnedor.line2.service;

import androidx.annotation.NonNull;

import com.obnedor.line2.Account;
import com.obnedor.line2.util.FileLogger;

final class PushTokenListener implements u2.d_2<String> {
    final Account registry;

    PushTokenListener(Account account) {
        registry = account;
    }

    @Override
    public void onComplete(@NonNull u2.i_2<String> task) {
        // Logs failure along with the task's exception. A successful task with a null token is
        // skipped, and nothing is logged for it.
        if (!task.o()) {
            FileLogger.logException("Fetching FCM registration token failed", task.j());
            return;
        }

        String token = task.k();
        if (null != token) {
            FileLogger.logWarning("Checking PSN token...");
            registry.updatePsnToken(token);
        }
    }
}
