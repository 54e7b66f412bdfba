/*
 * Runs one of two background jobs, chosen by taskId, and treats the target as the matching type,
 * so a mismatched pair throws ClassCastException. With id 0 the target is an Account: it sends the
 * line colour and nickname through AccountApi and then posts a UserInfoUpdatedEvent. With any
 * other id the target is a RecentFragment: it loads recent activity, for all accounts or only the
 * active number, and posts the list to the main thread in a BackgroundTask with code 2.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.api.AccountApi;
import app.database.CommDatabase;
import com.obnedor.line2.events.UserInfoUpdatedEvent;

final class TaskRunnable implements Runnable {
    public final int taskId;
    final Object target;



    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                AccountApi accountApi = ((Account) target).client;
                // With no line colour, null is sent as the colour, together with the nickname.
                String str = null;
                if (((Account) this.target).lineColor != null) {
                    accountApi = ((Account) this.target).client;
                    str = ((Account) this.target).lineColor.hexColor;
                }
                accountApi.setLineAttributes(str, ((Account) this.target).lineNickname).send();

                Line2App.postEvent(new UserInfoUpdatedEvent());
                return;
            default:
                ArrayList list;
                // The spinner's all-accounts mode chooses between the unfiltered query and the
                // query limited to the active number.
                if (((RecentFragment) this.target).accountSpinner.allAccountsMode) {
                    list = CommDatabase.getInstance().getRecentActivity(0);
                } else {
                    list = CommDatabase.getInstance()
                            .getRecentActivityForAccount(0, NumberManager.getInstance().getActiveNumber());
                }
                Line2App.postToMain(new BackgroundTask(this, list, 2));
                return;
        }
    }

    public TaskRunnable(Object currentLoginAccount, int taskId) {
        this.taskId = taskId;
        this.target = currentLoginAccount;
    }
}
