/*
 * Holds the raw answer string; readers must test it against null before use.
 */
package com.obnedor.line2.events;

/**
 * Posted with the answer to a support request; null when it failed.
 */
public final class SupportRequestSentEvent {
    public final String response;

    public SupportRequestSentEvent(String response) {
        this.response = response;
    }
}
