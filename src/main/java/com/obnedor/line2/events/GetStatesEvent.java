package com.obnedor.line2.events;

import com.obnedor.line2.netapi.SearchResult;

/**
 * Posted with the states found.
 */
public final class GetStatesEvent {
    public final SearchResult result;

    public GetStatesEvent(SearchResult result) {
        this.result = result;
    }
}
