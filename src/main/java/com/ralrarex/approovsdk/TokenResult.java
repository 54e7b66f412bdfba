/*
 * Pairs a token string with the fetch status it was obtained with.
 */
package com.ralrarex.approovsdk;

public class TokenResult {
    String token;
    Approov$TokenFetchStatus status;

    TokenResult(TokenFetcher fetcher, String tokenString, Approov$TokenFetchStatus fetchStatus) {
        token = tokenString;
        status = fetchStatus;
    }
}
