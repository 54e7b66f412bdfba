/*
 * Mutable bean with a single appName property, stored and returned unchanged.
 */
package com.obnedor.line2.model;

/**
 * A line's automatic text reply, stored per account number as JSON; it names the app it comes from.
 */
public final class AutoReplyMessage {
    /**
     * Null until setAppName is called.
     */
    private String appName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }
}
