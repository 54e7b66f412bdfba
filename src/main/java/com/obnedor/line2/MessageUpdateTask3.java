/*
 * Sends a verification confirmation for a thread id and address on the calling thread, always
 * passing null as the middle argument. It then posts a success event, or a failure event carrying
 * the response's result code.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import com.obnedor.line2.events.VerifyConfirmFailedEvent;
import com.obnedor.line2.events.VerifyConfirmSuccessEvent;

final class MessageUpdateTask3 implements Runnable {
    final Account controller;
    final long threadId;
    final String address;

    MessageUpdateTask3(Account account, long threadId, String address) {
        this.controller = account;
        this.threadId = threadId;
        this.address = address;
    }

    @Override
    public final void run() {
        LaxResponse response = this.controller.client.verifyConfirm(this.threadId, null, this.address).send();
        if (response.isSuccess()) {
            Line2App.postEvent(new VerifyConfirmSuccessEvent());
        } else {
            Line2App.postEvent(new VerifyConfirmFailedEvent(response.getResult()));
        }
    }
}
