/*
 * Background work that runs after boot. If the launch-on-boot preference is on, it logs in a new
 * Account for each number known to NumberManager and then updates the persistent notification
 * through MessageManager. With the preference off, it only writes the log line.
 */
package com.obnedor.line2.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.database.AppPreferences;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Account;
import com.obnedor.line2.MessageManager;
import com.obnedor.line2.util.FileLogger;

public class BootOnLaunchService extends JobIntentService {

    public static final int JOB_ID;

    static {
        JOB_ID = 0;
    }

    @Override
    protected final void onHandleWork(@NonNull Intent intent) {
        FileLogger.logWarning("Boot completed. Logging in...");

        if (AppPreferences.getInstance().getLaunchOnBoot()) {
            String label = Line2App.appName;
            // An empty number list skips the logins, but the persistent notification is still
            // updated.
            for (String number : NumberManager.getInstance().getNumbers()) {
                new Account(number).login();
            }
            MessageManager.getInstance().getClass();
            MessageManager.updatePersistentNotification();
        }
    }
}
