/*
 * Immutable event; near is true when something is close to the sensor.
 */
package com.obnedor.line2.events;

/**
 * Posted when the proximity sensor changes.
 */
public final class ProximitySensorEvent {
    public final boolean near;

    public ProximitySensorEvent(boolean near) {
        this.near = near;
    }
}
