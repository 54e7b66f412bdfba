package com.obnedor.line2.events;

import com.obnedor.line2.api.NumberResult;

/**
 * Posted with the countries and states list.
 */
public final class CountriesAndStatesEvent {
    public final NumberResult result;

    public CountriesAndStatesEvent(NumberResult result) {
        this.result = result;
    }
}
