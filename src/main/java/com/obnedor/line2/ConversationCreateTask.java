/*
 * Sends a verification request for a name, number and label on the calling thread. It then reports
 * the outcome as an event: on success with the returned "id", or -1 when the response has no id,
 * and on failure with the result code.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import com.obnedor.line2.events.VerifyRequestFailedEvent;
import com.obnedor.line2.events.VerifyRequestSuccessEvent;

final class ConversationCreateTask implements Runnable {
    final Account controller;
    final String name;
    final String number;
    final String label;

    ConversationCreateTask(Account account, String name, String number, String label) {
        this.controller = account;
        this.name = name;
        this.number = number;
        this.label = label;
    }

    @Override
    public final void run() {
        LaxResponse response = this.controller.client.verifyRequest(this.name, this.number, this.label).send();
        if (response.isSuccess()) {
            // An id of -1 marks a successful response that carried no "id" field.
            Line2App.postEvent(new VerifyRequestSuccessEvent(response.getJson().optLong("id", -1L)));
        } else {
            Line2App.postEvent(new VerifyRequestFailedEvent(response.getResult()));
        }
    }
}
