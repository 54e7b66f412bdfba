/*
 * Completion callback for an installation id lookup: on success it stores the id as the unique
 * device id, and on failure it only logs, leaving any stored id unchanged.
 */
package com.obnedor.line2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.database.AppPreferences;

final class InstallationIdListener implements OnCompleteListener<String> {
    @Override
    public final void onComplete(@NonNull Task<String> task) {
        if (task.isSuccessful()) {
            String installationId = task.getResult();
            AppPreferences.getInstance().setUniqueDeviceId(installationId);
        } else {
            Log.e("Installations", "Unable to get Installation ID");
        }
    }
}
