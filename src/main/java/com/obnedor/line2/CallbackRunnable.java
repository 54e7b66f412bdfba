/*
 * Runs one of two small jobs chosen by kind, with target cast to the type that job needs.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import com.obnedor.line2.events.BillingServiceCheckEvent;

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
                LaxResponse response = ((Account) this.target).client.getBillingServiceStatus().send();
                // Status 1 when the request succeeds and its code is 0, 2 when it succeeds with
                // any other code or with none (read as -1), and 3 when the request fails.
                BillingServiceCheckEvent purchaseResultEvent = response.isSuccess() ? response.getJson().optInt("code", -1) == 0 ? new BillingServiceCheckEvent(1) : new BillingServiceCheckEvent(2) : new BillingServiceCheckEvent(3);
                Line2App.postEvent(purchaseResultEvent);
                return;
            default:
                if (GroupMessagesFragment.messageAdapter != null) {
                    GroupMessagesFragment.messageAdapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
