/*
 * Sends a setVoicemailOld request for the stored id through the session's AccountApi client and
 * does not use the response.
 */
package com.obnedor.line2;

import app.api.AccountApi;

final class LoadConversationRunnable implements Runnable {

    final Account session;

    final long conversationId;

    LoadConversationRunnable(Account session, long conversationId) {
        this.session = session;
        this.conversationId = conversationId;
    }

    @Override
    public final void run() {
        AccountApi cl = session.client;

        cl.setVoicemailOld(conversationId).send();
    }
}
