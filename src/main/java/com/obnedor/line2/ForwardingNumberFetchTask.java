/*
 * Background task that registers a forwarding number by its normalized digits through the
 * account's API client. On success it appends the number the server returns to the account's list,
 * and it then posts an event with the response result.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import com.obnedor.line2.events.ForwardingRuleAddedEvent;

/**
 * Sends the forwarding number to the server and posts the result as an ForwardingRuleAddedEvent either way.
 */
final class ForwardingNumberFetchTask implements Runnable {
    final Account account;

    final ForwardingNumber forwardingNumber;

    final long requestId;

    @Override
    public final void run() {
        String phoneNumber = this.forwardingNumber.getPhoneNumber().getNormalizedDigits();
        LaxResponse response = this.account.client.setForwardingSettings(this.requestId, phoneNumber, null).send();

        ForwardingRuleAddedEvent event;
        if (response.isSuccess()) {
            // Stores the first entry of the server's forwardingNumbers array, not the local
            // object, so the list holds what the server returned.
            ForwardingNumber forwardingNumber = ForwardingNumber.fromJson(response.getJson().optJSONArray("forwardingNumbers").optJSONObject(0));
            this.account.forwardingNumbers.add(forwardingNumber);
            event = new ForwardingRuleAddedEvent(response.getResult());
        } else {
            event = new ForwardingRuleAddedEvent(response.getResult());
            // On failure, call waiting on the account is switched off before the event is posted.
            this.account.setCallWaiting(false);
        }
        Line2App.postEvent(event);
    }

    ForwardingNumberFetchTask(Account account, ForwardingNumber forwardingNumber, long requestId) {
        this.account = account;
        this.forwardingNumber = forwardingNumber;
        this.requestId = requestId;
    }
}
