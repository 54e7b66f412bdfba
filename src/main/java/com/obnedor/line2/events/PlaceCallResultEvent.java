/*
 * Immutable int result; compare it with 1, the success value.
 */
package com.obnedor.line2.events;

/**
 * Posted with the result of placing a call (1 is success).
 */
public final class PlaceCallResultEvent {
    public final int result;

    public PlaceCallResultEvent(int result) {
        this.result = result;
    }
}
