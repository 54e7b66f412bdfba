/*
 * Requests the E911 status only when the account has a plan and that plan includes calling.
 * Otherwise it does nothing.
 */
package com.obnedor.line2;

final class ConditionalRefreshTask implements Runnable {
    final Account holder;

    ConditionalRefreshTask(Account account) {
        this.holder = account;
    }

    public final void run() {
        if (this.holder.plan != null && this.holder.plan.includesCalling) {
            this.holder.client.getE911Status(this.holder.accountNumber).send();
        }
    }
}
