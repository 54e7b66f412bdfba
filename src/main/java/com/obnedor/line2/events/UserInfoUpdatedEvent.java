package com.obnedor.line2.events;

/**
 * Posted when the user info was updated.
 */
public final class UserInfoUpdatedEvent {
}
