/*
 * Logs an account in, trying in turn each PlatformConfig whose level equals the current color id,
 * and reports the outcome as an AuthenticationStatusEvent. The first config that succeeds is
 * recorded and product info is loaded. A connection error or a suspension stops the search, and
 * other failures move on to the next config. An in-app-purchase suspension instead hands off to
 * billing and returns without posting an event.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.database.AppConfig;
import app.database.PlatformConfig;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import app.billing.BillingManager;

final class LoginRunnable implements Runnable {
    final Account account;

    @Override
    public final void run() {
        ResultCode resultCode = ResultCode.AccountSuspended;
        AuthenticationStatusEvent authenticationStatusEvent = null;
        LaxResponse laxResponse = null;
        // Try logging in with each platform config matching the current color id
        for (PlatformConfig platformConfig : PlatformConfig.values()) {
            if (platformConfig.level == NumberManager.getInstance().getColorId()) {
                this.account.client.setListener(new AppConfig(platformConfig));
                laxResponse = this.account.client.loginUser().send();
                if (laxResponse.isSuccess()) {
                    authenticationStatusEvent = new AuthenticationStatusEvent(1, this.account.accountNumber);
                    NumberManager.getInstance().setPlatform2(platformConfig);
                    this.account.loadProductInfo();
                    break;
                } else if (laxResponse.getResult() == ResultCode.ConnectionError) {
                    authenticationStatusEvent = new AuthenticationStatusEvent(5, this.account.accountNumber);
                    break;
                } else if (laxResponse.getResult() == resultCode) {
                    authenticationStatusEvent = new AuthenticationStatusEvent(3, this.account.accountNumber);
                    break;
                } else if (laxResponse.getResult() == ResultCode.AccountSuspendedIAP) {
                    FileLogger.logWarning("Account.loginUser()...Result=AccountSuspended");
                    // The restricted token is kept as purchaseId, or as an empty string when
                    // absent. This path skips clearSyncing and posts nothing.
                    this.account.purchaseId = laxResponse.getJson().optString("restrictedAccessToken", "");
                    if (!BillingManager.getInstance().isConnected()) {
                        BillingManager.getInstance().startConnection();
                    }
                    BillingManager.getInstance().queryPurchases();
                    return;
                }
            }
        }
        // Runs whenever the loop ends, including when no config matched. In that case laxResponse
        // and the event stay null, and nothing is posted.
        Account.clearSyncing(this.account);
        // A failure not already classified becomes status 2. Suspension keeps status 3, and a
        // connection error keeps status 5.
        if (laxResponse != null && !laxResponse.isSuccess() && laxResponse.getResult() != resultCode
                && laxResponse.getResult() != ResultCode.ConnectionError) {
            authenticationStatusEvent = new AuthenticationStatusEvent(2, this.account.accountNumber);
        }
        if (authenticationStatusEvent != null) {
            // Every status other than 1 removes the number, including 5 for a connection error.
            // Example: two matching configs that both fail with an unlisted code give status 2.
            if (authenticationStatusEvent.status != 1) {
                NumberManager.getInstance().removeNumber(this.account.accountNumber);
            }
            Line2App.postEvent(authenticationStatusEvent);
        }
    }

    LoginRunnable(Account account) {
        this.account = account;
    }
}
