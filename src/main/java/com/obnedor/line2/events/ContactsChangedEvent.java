package com.obnedor.line2.events;

/**
 * Posted when the contacts changed.
 */
public final class ContactsChangedEvent {
}
