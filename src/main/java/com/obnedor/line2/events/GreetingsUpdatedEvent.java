/*
 * The varargs constructor stores the caller's array as is, so an argument-free call yields an
 * empty, non-null types array.
 */
package com.obnedor.line2.events;

import com.obnedor.line2.VoicemailGreeting;

/**
 * Posted when greetings of the given types were updated.
 */
public final class GreetingsUpdatedEvent {
    public final VoicemailGreeting.GreetingType[] types;

    public GreetingsUpdatedEvent(VoicemailGreeting.GreetingType... types) {
        this.types = types;
    }
}
