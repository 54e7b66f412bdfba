/*
 * Fetch modes that TokenFetchTask passes on to TokenFetcher.performFetch.
 */
package com.ralrarex.approovsdk;

enum FetchMode {
    None,
    Normal,
    Measurement,
    ConfigOnly
}
