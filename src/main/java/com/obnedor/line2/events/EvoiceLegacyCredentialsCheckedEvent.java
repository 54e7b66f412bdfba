/*
 * Immutable flag event; subscribers branch on converted, which is fixed when the event is built.
 */
package com.obnedor.line2.events;

/**
 * Posted after legacy credentials were checked; converted is true when the account was converted.
 */
public final class EvoiceLegacyCredentialsCheckedEvent {
    public final boolean converted;

    public EvoiceLegacyCredentialsCheckedEvent(boolean converted) {
        this.converted = converted;
    }
}
