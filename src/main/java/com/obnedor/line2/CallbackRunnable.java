package com.obnedor.line2;

import app.api.LaxResponse;
import event.PurchaseResultEvent;

/**
 * Runnable whose kind selects the action: 0 checks billing service status, any other value
 * refreshes the group message list.
 */
final class CallbackRunnable implements Runnable {
    public final int kind;
    final Object target;

    public CallbackRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LaxResponse response = ((Account) this.target).client.getBillingServiceStatus().execute();
                // Status 1 means success with code 0, 2 means success with another or missing code
                // (defaults to -1), and 3 means the request failed.
                PurchaseResultEvent purchaseResultEvent = response.isSuccess() ? response.getJson().optInt("code", -1) == 0 ? new PurchaseResultEvent(1) : new PurchaseResultEvent(2) : new PurchaseResultEvent(3);
                Line2App.postEvent(purchaseResultEvent);
                return;
            default:
                // The adapter is static and may be null when the fragment is not showing.
                if (GroupMessagesFragment.messageAdapter != null) {
                    GroupMessagesFragment.messageAdapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
