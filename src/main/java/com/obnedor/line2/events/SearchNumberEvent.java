package com.obnedor.line2.events;

import com.obnedor.line2.netapi.SearchResult;

/**
 * Posted with the numbers found by a search.
 */
public final class SearchNumberEvent {
    public final SearchResult result;

    public SearchNumberEvent(SearchResult result) {
        this.result = result;
    }
}
