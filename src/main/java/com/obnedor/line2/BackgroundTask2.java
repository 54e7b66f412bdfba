/*
 * Runs one of three jobs chosen by the type given at construction, casting target and payload to
 * suit that job. Type 0 refreshes an Account's user info with a token string as payload and
 * reports the outcome as an event. Type 1 deletes the File given as payload. Every other type
 * answers the incoming call and opens the in-call screen from the Context given as payload.
 */
package com.obnedor.line2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.database.AppPreferences;
import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.events.UserInfoUpdateFailedEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;

import java.io.File;

final class BackgroundTask2 implements Runnable {
    public final int type;
    final Object target;
    final Object payload;

    @Override
    public final void run() {
        // The default branch is written first but still runs only for types other than 0 and 1.
        switch (type) {
            default: {
                CallManager.getInstance().answerCall(CallManager.getInstance().getIncomingCall());
                ((NotificationManager) Line2App.getInstance().getSystemService("notification")).cancel(3);
                Intent intent = new Intent(Line2App.getInstance(), InCallActivity.class);
                intent.addFlags(335544320);
                ((Context) payload).startActivity(intent);
                return;
            }

            case 0: {
                LaxResponse response = ((Account) target).client.getUserInfoWithToken((String) payload).send();
                Object event;
                if (response.isSuccess()) {
                    // A successful refresh posts no event.
                    Account.applyAccountInfo((Account) target, response);
                } else {
                    if (response.getResult() == ResultCode.AccountSuspended) {
                        // A suspended account still counts as updated: the plan's userType, or an
                        // empty string when it is absent, is stored under this account's number
                        // before the updated event is posted.
                        String userType = response.getJson().optJSONObject("planInformation").optString("userType", "");
                        AppPreferences.getInstance().saveAccountValue("Account User Type", ((Account) target).accountNumber, userType);
                        event = new UserInfoUpdatedEvent();
                    } else {
                        if (response.getResult() == ResultCode.ConnectionError) {
                            FileLogger.logWarning("Connection error during getUserInfo. Retrying.");
                            // The same task object is requeued and returns before any event is
                            // posted, so listeners hear nothing until a later attempt succeeds or
                            // fails another way.
                            SerialWorkerThread.enqueue(this);
                            return;
                        }

                        FileLogger.logWarning("getUserInfo failed: " + response.getResult());
                        event = new UserInfoUpdateFailedEvent();
                    }

                    Line2App.postEvent(event);
                }
                return;
            }

            case 1: {
                ((File) payload).delete();
                return;
            }
        }
    }

    public BackgroundTask2(int i, Object o, Object o2) {
        this.type = i;
        this.target = o;
        this.payload = o2;
    }
}
