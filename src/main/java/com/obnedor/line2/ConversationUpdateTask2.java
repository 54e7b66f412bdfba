package com.obnedor.line2;

import app.database.Voicemail;

final class ConversationUpdateTask2 implements Runnable {
    ConversationUpdateTask2(LineAccount line, Voicemail request) {
        this.line = line;
        this.request = request;
    }

    final LineAccount line;
    final Voicemail request;

    @Override
    public final void run() {
        // Runs the voicemail request on the calling thread; execution is synchronous here.
        line.api.getVoicemailRequest(request.getVoicemailId()).execute();
    }
}
