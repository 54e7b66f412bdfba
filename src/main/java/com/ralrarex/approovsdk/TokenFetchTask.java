/*
 * Wraps one token fetch as a Callable, so it can be run on an executor. call() passes the stored
 * fetcher, mode and hostname to the static TokenFetcher.performFetch and returns its result
 * unchanged, with the checked security exceptions passed through to the caller.
 */
package com.ralrarex.approovsdk;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.concurrent.Callable;

class TokenFetchTask implements Callable
{
    final TokenFetcher owner;
    final FetchMode mode;
    final String input;

    TokenFetchTask(TokenFetcher fetcher, FetchMode fetchMode, String hostname) {
        owner = fetcher;
        mode = fetchMode;
        input = hostname;
    }

    @Override
    public Object call() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
        return TokenFetcher.performFetch(owner, mode, input);
    }
}
