package com.obnedor.line2;

import android.util.Log;

import androidx.annotation.NonNull;

import app.database.AppPreferences;

final class InstallationIdListener implements u2.d_2<String> {
    @Override
    public final void onComplete(@NonNull u2.i_2<String> task) {
        // On success the Installation ID is stored as the unique device id; on failure the stored
        // value is left unchanged.
        if (task.o()) {
            String installationId = task.k();
            AppPreferences.getInstance().setUniqueDeviceId(installationId);
        } else {
            Log.e("Installations", "Unable to get Installation ID");
        }
    }
}
