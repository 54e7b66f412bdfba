package com.obnedor.line2.service;

import androidx.annotation.NonNull;

import app.database.AppPreferences;

import com.obnedor.line2.util.FileLogger;

/**
 * Saves the installation id as the unique device id when the task succeeds. A failure is only
 * logged.
 */
final class InstallationIdListener implements u2.d_2<String> {
    @Override
    public void onComplete(@NonNull u2.i_2<String> task) {
        if (task.o()) {
            AppPreferences.getInstance().setUniqueDeviceId(task.k());
        } else {
            FileLogger.logError("Unable to get Installation ID");
        }
    }
}
