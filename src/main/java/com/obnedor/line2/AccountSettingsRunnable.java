/*
 * Fetches the account properties from the server and copies two of them onto the owning Account,
 * posting an event after each one. The doNotDisturb string decides forwardingEnabled, and the
 * smsNotifications string is matched to a FeatureState that is stored in dndState. If the request
 * fails, the method returns before any field changes or any event is posted.
 */
package com.obnedor.line2;

import org.json.JSONObject;

import app.api.LaxResponse;
import app.database.FeatureState;
import com.obnedor.line2.events.DoNotDisturbEvent;
import com.obnedor.line2.events.MessageForwardingEvent;

final class AccountSettingsRunnable implements Runnable {
    final Account owner;

    AccountSettingsRunnable(Account account) {
        super();
        this.owner = account;
    }

    @Override
    public void run() {
        LaxResponse response = this.owner.client.getAccountProperties().send();
        if(!response.isSuccess()) {
            return;
        }
        JSONObject json = response.getJson();
        JSONObject properties = json.optJSONObject("accountProperties");
        String doNotDisturb = properties.optString("doNotDisturb");
        // Candidate statuses are FeatureState ordinals plus one; each one's API value is compared
        // with the server string.
        int[] statuses = {1, 2, 3};
        // falls back to the first status when nothing matches
        int status = 1;
        for(int candidate : statuses) {
            if(FeatureState.values()[candidate - 1].apiValue.compareToIgnoreCase(doNotDisturb) == 0) {
                status = candidate;
                break;
            }
        }
        // Only the third candidate, the FeatureState at ordinal 2, sets true. For example, a
        // server value matching ordinal 0 gives status 1 and therefore false.
        this.owner.forwardingEnabled = status == 3 ? Boolean.TRUE : Boolean.FALSE;
        Line2App.postEvent(new DoNotDisturbEvent());
        String smsNotifications = properties.optString("smsNotifications");
        // Stays Unknown when no FeatureState apiValue matches the server string, ignoring case.
        FeatureState state = FeatureState.Unknown;
        for(FeatureState candidate : FeatureState.values()) {
            if(candidate.apiValue.compareToIgnoreCase(smsNotifications) == 0) {
                state = candidate;
                break;
            }
        }
        this.owner.dndState = state;
        Line2App.postEvent(new MessageForwardingEvent(this.owner.dndState));
    }
}
