/*
 * Background task that asks the account API to set the forwarding number for the given record to
 * the contact's E.164 number. It posts a SetForwardingNumberEvent with the response result,
 * whatever that result is, and then turns call waiting off on the account.
 */
package com.obnedor.line2;

import app.api.AccountApi;
import app.api.LaxResponse;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.events.SetForwardingNumberEvent;

final class ContactRecordTask implements Runnable {
    final Account account;
    final PhoneNumber contact;
    final long voiceContactRecord;

    ContactRecordTask(Account account, PhoneNumber contact, long voiceContactRecord) {
        this.account = account;
        this.contact = contact;
        this.voiceContactRecord = voiceContactRecord;
    }

    @Override
    public final void run() {
        AccountApi accountApi = account.client;
        String s = contact.getE164Number();
        LaxResponse response = accountApi.setForwardingNumber(voiceContactRecord,s).send();
        Line2App.postEvent(new SetForwardingNumberEvent(response.getResult()));
        account.setCallWaiting(false);
    }
}
