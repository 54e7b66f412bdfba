package com.obnedor.line2.events;

import com.obnedor.line2.netapi.SearchResult;

/**
 * Posted with the rate centers found.
 */
public final class RateCentersEvent {
    public final SearchResult result;

    public RateCentersEvent(SearchResult result) {
        this.result = result;
    }
}
