package com.obnedor.line2.events;

import com.obnedor.line2.account.AccountStatus;

/**
 * Posted with the status of a name change.
 */
public final class UserNameUpdate {
    public final AccountStatus result;

    public UserNameUpdate(AccountStatus result) {
        this.result = result;
    }
}
