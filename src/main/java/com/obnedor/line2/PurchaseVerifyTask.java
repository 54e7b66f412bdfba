/*
 * Runnable that sends an in-app purchase token and signature to the server to upgrade an Account.
 * It then posts a PurchaseResultEvent carrying the response and the plan type whose code matches
 * the purchase.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.database.SubscriptionPlan;
import com.obnedor.line2.events.PurchaseResultEvent;

final class PurchaseVerifyTask implements Runnable {
    final String planCode;
    final String purchaseToken;
    final String signature;
    final SubscriptionPlan plan;
    final long purchaseTime;
    final Account account;

    public final void run() {
        LaxResponse response = this.account.client.upgradeAccountWithToken(this.plan.sku, this.planCode, this.purchaseToken, this.signature, this.purchaseTime).send();
        String str = this.planCode;
        // the plan type whose code matches, 1 when none does
        int i = 1;
        // Types are checked in order from 1 to 6, and the first case-insensitive match on
        // PlanTerm's code wins; for example, a code matching type 3 gives 3.
        int[] planTypes = {1, 2, 3, 4, 5, 6};
        int length = planTypes.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                break;
            }
            int i3 = planTypes[i2];
            if (PlanTerm.of(i3).code.compareToIgnoreCase(str) == 0) {
                i = i3;
                break;
            }
            i2++;
        }
        Line2App.postEvent(new PurchaseResultEvent(response, i));
    }

    PurchaseVerifyTask(Account account, String str, String str2, String str3) {
        this.account = account;
        this.plan = SubscriptionPlan.IAP;
        this.planCode = str;
        this.purchaseToken = str2;
        this.signature = str3;
        // This constructor always sets the purchase time to -1, and that value is sent unchanged
        // with the upgrade.
        this.purchaseTime = -1;
    }
}
