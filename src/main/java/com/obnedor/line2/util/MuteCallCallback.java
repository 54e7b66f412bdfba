package com.obnedor.line2.util;

final class MuteCallCallback implements F1.z_2 {
    final WearSyncManager callManager;

    MuteCallCallback(WearSyncManager callManager) {
        this.callManager = callManager;
    }

    @Override
    public void a(F1.y_2 event) {
        // Only the first entry of the result is used; the loop returns after one send, and an
        // empty result sends nothing.
        for (x2.g_2 connectedCall : ((x2.h_2) event).o()) {
            wearable.F_2.c(callManager.apiClient, connectedCall.getId(), "/inCall", "mute".getBytes());
            return;
        }
    }
}
