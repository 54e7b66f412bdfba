package com.obnedor.line2.util;

final class ConditionalRefreshCallback implements F1.z_2 {
    final WearSyncManager owner;

    ConditionalRefreshCallback(final WearSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void a(final F1.y_2 event) {
        // The wearable query runs only when the event reports success.
        if (((x2.a_2) event).z().I()) {
            wearable.J_2.a(this.owner.apiClient).i(new MessagesRequestCallback(this));
        }
    }
}
