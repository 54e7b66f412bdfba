/*
 * Pairs the new Message2 with the line's number as a string, so subscribers can tell which line
 * received it.
 */
package com.obnedor.line2.events;

import app.database.Message2;

/**
 * Posted when a new message arrived for a line.
 */
public final class NewMessageEvent {
    public final Message2 message;
    public final String number;

    public NewMessageEvent(Message2 message, String number) {
        this.message = message;
        this.number = number;
    }
}
