/*
 * Sends a line's forwarding setting to the server using the forwarding number's normalized digits
 * and id. On success it writes the number back into the account's forwardingNumbers list.
 * ForwardingRulesUpdatedEvent with the result code is posted whether or not the request succeeded.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import com.obnedor.line2.events.ForwardingRulesUpdatedEvent;

final class UpdateForwardingTask implements Runnable {
    final ForwardingNumber number;

    final Account account;

    final long lineId;

    UpdateForwardingTask(Account account, ForwardingNumber number, long lineId) {
        this.account = account;
        this.number = number;
        this.lineId = lineId;
    }

    @Override
    public final void run() {
        LaxResponse response = this.account.client.setForwardingSettings(this.lineId, this.number.getPhoneNumber().getNormalizedDigits(), this.number.getId()).send();
        if (response.isSuccess()) {
            // indexOf relies on ForwardingNumber equality. The entry is replaced only when an
            // equal one is already in the list; a number not found is never appended.
            int indexOf = this.account.forwardingNumbers.indexOf(this.number);
            if (indexOf != -1) {
                this.account.forwardingNumbers.set(indexOf, this.number);
            }
        }
        Line2App.postEvent(new ForwardingRulesUpdatedEvent(response.getResult()));
    }
}
