/*
 * Receives the result of an asynchronous task yielding a string ID. On success it stores that
 * string as the unique device ID in AppPreferences; otherwise it only logs an error.
 */
package com.obnedor.line2.service;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.database.AppPreferences;

import com.obnedor.line2.util.FileLogger;

final class InstallationIdListener implements OnCompleteListener<String> {
    @Override
    public void onComplete(@NonNull Task<String> task) {
        if (task.isSuccessful()) {
            AppPreferences.getInstance().setUniqueDeviceId(task.getResult());
        } else {
            FileLogger.logError("Unable to get Installation ID");
        }
    }
}
