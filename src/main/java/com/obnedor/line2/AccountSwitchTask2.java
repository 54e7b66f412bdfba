/*
 * Runnable that sends a call-handling update carrying the enabled flag and acts only when the
 * server reports success. On success it stores the flag on the account and posts an
 * AccountVerifiedEvent.
 */
package com.obnedor.line2;

import app.database.AppPreferences;
import com.obnedor.line2.events.AccountVerifiedEvent;

final class AccountSwitchTask2 implements Runnable {
    AccountSwitchTask2(Account account, Boolean enabled) {
        this.account = account;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        if (account.client.setCallHandlingOverview(null, enabled, null).send().isSuccess()) {
            account.callScreeningEnabled = enabled;
            // The forwarding preference mirrors the new flag, except when cell-voice-only is set;
            // then the preference is left as it was.
            if (!AppPreferences.getInstance().getCellVoiceOnly()) {
                AppPreferences.getInstance().setCallForwarding(account.callScreeningEnabled);
            }
            Line2App.postEvent(new AccountVerifiedEvent());
        }
    }

    final Account account;
    final Boolean enabled;
}
