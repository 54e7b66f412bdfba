package com.obnedor.line2.events;

/**
 * Posted when a call needs a permission first.
 */
public final class PermissionRequiredEvent {
}
