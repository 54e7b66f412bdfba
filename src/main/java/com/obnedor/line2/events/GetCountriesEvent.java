package com.obnedor.line2.events;

import com.obnedor.line2.netapi.SearchResult;

/**
 * Posted with the countries found.
 */
public final class GetCountriesEvent {
    public final SearchResult result;

    public GetCountriesEvent(SearchResult result) {
        this.result = result;
    }
}
