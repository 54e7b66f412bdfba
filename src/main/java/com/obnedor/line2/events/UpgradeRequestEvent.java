package com.obnedor.line2.events;

/**
 * Posted when the user asks to upgrade.
 */
public final class UpgradeRequestEvent {
}
