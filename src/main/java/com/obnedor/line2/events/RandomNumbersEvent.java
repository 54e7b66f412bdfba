package com.obnedor.line2.events;

import com.obnedor.line2.api.NumberResult;

/**
 * Posted with random numbers offered during sign-up.
 */
public final class RandomNumbersEvent {
    public final NumberResult result;

    public RandomNumbersEvent(NumberResult result) {
        this.result = result;
    }
}
