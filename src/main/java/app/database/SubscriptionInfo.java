/*
 * Snapshot of an account's billing state: optional dates as Long, an open-invoice flag, the amount
 * due as text, and an account status reduced to an int code; toString lists each on its own line.
 */
package app.database;

import androidx.annotation.NonNull;

public final class SubscriptionInfo {
    /**
     * The Long dates may be null; toString then prints null for them.
     */
    public final Long nextBillingDate;
    public final Long trialExpirationDate;
    public final int accountStatus;
    public final boolean hasOpenInvoices;
    public final String totalAmountDue;
    public final Long purchaseExpirationDate;

    public SubscriptionInfo(Long nextBillingDate, Long trialExpirationDate, String accountStatus, boolean hasOpenInvoices, String totalAmountDue, Long purchaseExpirationDate) {
        this.nextBillingDate = nextBillingDate;
        this.trialExpirationDate = trialExpirationDate;
        // Status is matched exactly: "active" gives 1, "pendingdelete" gives 2 and anything else,
        // "Active" included, gives 0; a null status throws NullPointerException here.
        this.accountStatus = accountStatus.equals("active") ? 1 : accountStatus.equals("pendingdelete") ? 2 : 0;
        this.hasOpenInvoices = hasOpenInvoices;
        this.totalAmountDue = totalAmountDue;
        this.purchaseExpirationDate = purchaseExpirationDate;
    }

    @NonNull
    @Override
    public String toString() {
        return "nextBillingDate: " + nextBillingDate +
                '\n' +
                "trialExpirationDate: " + trialExpirationDate +
                '\n' +
                "accountStatus: " + accountStatus +
                '\n' +
                "hasOpenInvoices: " + hasOpenInvoices +
                '\n' +
                "totalAmountDue: " + totalAmountDue +
                '\n' +
                "purchaseExpirationDate: " + purchaseExpirationDate;
    }
}
