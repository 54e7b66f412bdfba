package com.obnedor.line2.events;

import com.obnedor.line2.netapi.SearchResult;

/**
 * Posted with the rate centers found.
 */
public final class GetCitiesEvent {
    public final SearchResult result;

    public GetCitiesEvent(SearchResult result) {
        this.result = result;
    }
}
