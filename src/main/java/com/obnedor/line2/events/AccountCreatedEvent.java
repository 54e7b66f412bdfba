package com.obnedor.line2.events;

import com.obnedor.line2.account.AccountStatus;
import com.obnedor.line2.core.PlanType;

/**
 * Posted with the outcome of creating an account during sign-up.
 */
public final class AccountCreatedEvent {
    public final AccountStatus status;
    public final PlanType planType;
    public final int planCode;

    public AccountCreatedEvent(AccountStatus status, PlanType planType, int planCode) {
        this.status = status;
        this.planType = planType;
        this.planCode = planCode;
    }
}
