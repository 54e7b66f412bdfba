package com.obnedor.line2;

final class LoadConversationRunnable implements Runnable {

    final LineAccount session;

    final long conversationId;

    LoadConversationRunnable(LineAccount session, long conversationId) {
        this.session = session;
        this.conversationId = conversationId;
    }

    @Override
    public final void run() {
        CommandClient cl = session.client;

        // Runs the load synchronously on the calling thread and discards the result.
        cl.loadConversation(conversationId).execute();
    }
}
