package com.obnedor.line2.events;

/**
 * Posted when updating the user info failed.
 */
public final class UserInfoUpdateFailedEvent {
}
