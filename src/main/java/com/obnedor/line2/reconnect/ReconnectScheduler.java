/*
 * Eager singleton holding two plain long settings in milliseconds; the setters overwrite them with
 * no range check.
 */
package com.obnedor.line2.reconnect;

/**
 * How long the softphone keeps trying to reconnect after the network changes, and how often it
 * tries; an incoming-call push sets both before the softphone logs in.
 */
public final class ReconnectScheduler {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ReconnectScheduler instance = new ReconnectScheduler();
    /**
     * Zero until set.
     */
    private long timeoutMs;
    private long intervalMs;

    public static ReconnectScheduler getInstance() {
        return instance;
    }

    public final void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public final void setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
    }
}
