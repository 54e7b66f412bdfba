/*
 * A broadcast receiver that logs a warning and queues an empty intent for BootOnLaunchService
 * through JobIntentService.enqueueWork.
 */
package com.obnedor.line2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.obnedor.line2.util.FileLogger;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        FileLogger.logWarning("BootCompletedReceiver.onReceive");
        int serviceJobId = BootOnLaunchService.JOB_ID;
        // enqueueWork expects one job id per service class across all calls, and this call uses
        // 123.
        JobIntentService.enqueueWork(context, BootOnLaunchService.class, 123, new Intent());
    }
}
