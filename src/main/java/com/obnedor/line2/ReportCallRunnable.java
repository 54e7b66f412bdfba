/*
 * Sends one call report when run. The stored call details are combined with device facts read at
 * run time: whether the network is Wi-Fi, the OS release, manufacturer and model, app version and
 * device id. They go to the reporter's client, whose request is sent at once.
 */
package com.obnedor.line2;

import android.os.Build;

import com.obnedor.line2.util.DeviceInfo;
import app.database.AppPreferences;

final class ReportCallRunnable implements Runnable {
    final Account reporter;
    final String phoneNumber;
    final int callType;
    final int durationSeconds;
    final boolean incoming;
    final String label;
    final int count;
    final int total;
    final float ratio;
    final int width;
    final int height;

    ReportCallRunnable(Account reporter, String phoneNumber, int callType, int durationSeconds, boolean incoming, String label, int count, int total, float ratio, int width, int height) {
        this.reporter = reporter;
        this.phoneNumber = phoneNumber;
        this.callType = callType;
        this.durationSeconds = durationSeconds;
        this.incoming = incoming;
        this.label = label;
        this.count = count;
        this.total = total;
        this.ratio = ratio;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // Comparing from the "WIFI" literal yields false rather than throwing when the network
        // type is null.
        this.reporter.client.addCallDevice(this.phoneNumber, this.callType, this.durationSeconds, "WIFI".equals(DeviceInfo.getInstance().getNetworkType()), Build.VERSION.RELEASE, this.incoming, Build.MANUFACTURER + " " + Build.MODEL, Line2App.getInstance().getAppVersion(), this.label, AppPreferences.getInstance().getUniqueDeviceId(), this.count, this.total, this.ratio, this.width, this.height).send();
    }
}
