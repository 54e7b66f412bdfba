/*
 * Marks one voicemail as old on the server when run, by building the request through the account's
 * client with the voicemail's id and sending it.
 */
package com.obnedor.line2;

import app.database.Voicemail;

final class ConversationUpdateTask2 implements Runnable {
    ConversationUpdateTask2(Account line, Voicemail request) {
        this.line = line;
        this.request = request;
    }

    final Account line;
    final Voicemail request;

    @Override
    public final void run() {
        line.client.setVoicemailOld(request.getVoicemailId()).send();
    }
}
