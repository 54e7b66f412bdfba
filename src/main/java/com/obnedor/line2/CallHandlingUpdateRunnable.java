/*
 * Sends one call screening rule to the server and, only if the server accepts it, copies the new
 * action into the matching behavior field of the Account and posts a CallHandlingChangedEvent. A
 * rejected request only makes the account reload its caller ID state, so local fields never take a
 * value the server refused.
 */
package com.obnedor.line2;

import java.util.HashMap;
import java.util.Map;

import app.database.CallerIdLabels;
import com.obnedor.line2.events.CallHandlingChangedEvent;

final class CallHandlingUpdateRunnable implements Runnable {

    final Account owner;
    final Map params;

    CallHandlingUpdateRunnable(Account account, HashMap map) {
        owner = account;
        params = map;
    }

    @Override
    public final void run() {
        if (!owner.client.setCallScreeningSettings(params).send().isSuccess()) {
            owner.refreshCallerIdState();
            return;
        }
        // params must hold both "contactGroup" and "action"; a missing key makes toString() throw.
        String contactGroup = params.get("contactGroup").toString();
        // Falls back to the first group when no label matches
        int callerLabelId = 1;
        int[] allAccountTypeIds = {1, 2, 3, 4, 5};
        int length = allAccountTypeIds.length;
        int i = 0;
        while (i < length) {
            int currentId = allAccountTypeIds[i];
            if (CallerIdLabels.callerLabel(currentId).compareToIgnoreCase(contactGroup) == 0) {
                callerLabelId = currentId;
                break;
            }
            i++;
        }
        // Ids map as 2 to noCallerIdBehavior, 3 to notInContactsBehavior, 4 to contactsBehavior
        // and 5 to vipBehavior. Id 1, which includes the no-match fallback, changes no field, but
        // the event is still posted. Example: a group equal to callerLabel(4) gives case 3.
        switch (callerLabelId - 1) {
            case 1:
                owner.noCallerIdBehavior = Account.CallHandlingBehavior.fromString(params.get("action").toString());
                break;
            case 2:
                owner.notInContactsBehavior = Account.CallHandlingBehavior.fromString(params.get("action").toString());
                break;
            case 3:
                owner.contactsBehavior = Account.CallHandlingBehavior.fromString(params.get("action").toString());
                break;
            case 4:
                owner.vipBehavior = Account.CallHandlingBehavior.fromString(params.get("action").toString());
                break;
        }
        Line2App.postEvent(new CallHandlingChangedEvent());
    }
}
