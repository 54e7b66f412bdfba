package com.obnedor.line2.util;

final class MessagesRequestCallback implements F1.z_2 {
    final ConditionalRefreshCallback owner;

    MessagesRequestCallback(final ConditionalRefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public void a(final F1.y_2 event) {
        // Sends an empty "/messages" request to the first entry only; an empty result sends
        // nothing.
        for (final x2.g_2 connectedCall : ((x2.h_2) event).o()) {
            wearable.F_2.c(this.owner.owner.apiClient, connectedCall.getId(), "/messages", new byte[0]);
            return;
        }
    }
}
