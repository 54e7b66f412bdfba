package com.obnedor.line2.util;

final class DismissCallCallback implements F1.z_2 {
    final WearSyncManager owner;

    DismissCallCallback(final WearSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void a(final F1.y_2 event) {
        // Sends "dismiss" on "/inCall" to the first entry only.
        for (final x2.g_2 connectedCall : ((x2.h_2) event).o()) {
            wearable.F_2.c(this.owner.apiClient, connectedCall.getId(), "/inCall", "dismiss".getBytes());
            return;
        }
    }
}
