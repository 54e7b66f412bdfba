/*
 * Fetches the account's forwarding settings. On success it replaces the account's
 * forwardingNumbers with the parsed entries. If refresh is set, no numbers came back, the plan
 * allows at least one line and the reminder preference is on, it posts a ForwardingReminderEvent.
 * A ForwardingNumbersLoadedEvent with the result code is posted whether or not the request
 * succeeded.
 */
package com.obnedor.line2;

import org.json.JSONArray;

import app.api.LaxResponse;
import app.database.AppPreferences;
import com.obnedor.line2.events.ForwardingNumbersLoadedEvent;
import com.obnedor.line2.events.ForwardingReminderEvent;

final class LoadForwardingNumbersTask implements Runnable {
    final Account owner;
    final boolean refresh;

    LoadForwardingNumbersTask(Account account, boolean z) {
        this.owner = account;
        this.refresh = z;
    }

    public final void run() {
        LaxResponse laxResponse = this.owner.client.getForwardingSettings().send();
        if (laxResponse.isSuccess()) {
            // Cleared before parsing, so the list ends up holding only the entries from this
            // response.
            this.owner.forwardingNumbers.clear();
            JSONArray optJSONArray = laxResponse.getJson().optJSONArray("forwardingNumbers");
            for (int i = 0; i < optJSONArray.length(); i++) {
                ForwardingNumber number = ForwardingNumber.fromJson(optJSONArray.optJSONObject(i));
                this.owner.forwardingNumbers.add(number);
            }
            if (this.refresh && this.owner.forwardingNumbers.isEmpty() && this.owner.plan.maxLines > 0 && AppPreferences.getInstance().getShowForwardingReminder()) {
                Line2App.postEvent(new ForwardingReminderEvent(this.owner.accountNumber));
            }
        }
        Line2App.postEvent(new ForwardingNumbersLoadedEvent(laxResponse.getResult()));
    }
}
