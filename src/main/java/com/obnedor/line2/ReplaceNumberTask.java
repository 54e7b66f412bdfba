/*
 * Makes one synchronous dial-through lookup for a pair of numbers on the thread that runs it, and
 * always answers with a DialThroughNumberEvent.
 */
package com.obnedor.line2;

import com.obnedor.line2.events.DialThroughNumberEvent;
import com.obnedor.line2.util.PhoneNumber;

import app.api.LaxResponse;

/**
 * Asks the server for the number a dial-through call to toNumber dials from fromNumber, and posts
 * the answer for the call manager, which starts the cellular call.
 */
final class ReplaceNumberTask implements Runnable {
    final Account account;
    final PhoneNumber toNumber;
    final PhoneNumber fromNumber;

    ReplaceNumberTask(Account account, PhoneNumber toNumber, PhoneNumber fromNumber) {
        this.account = account;
        this.toNumber = toNumber;
        this.fromNumber = fromNumber;
    }

    @Override
    public final void run() {
        // Both numbers are sent to the server in E.164 form.
        LaxResponse response = this.account.client.getDialThroughNumber(this.toNumber.getE164Number(), this.fromNumber.getE164Number()).send();
        // A failed request and a reply without "dialThroughNumber" both give null. The event then
        // reports failure but still carries toNumber.
        String dialThroughNumber = response.isSuccess() ? response.getJson().optString("dialThroughNumber", null) : null;
        Line2App.postEvent(new DialThroughNumberEvent(dialThroughNumber != null, this.toNumber, dialThroughNumber));
    }
}
