package com.ralrarex.approovsdk;

import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Map;

// Transport abstraction
abstract class Transport {
    // performs a network request and returns the response
    abstract FetchResult performRequest(URL url, int timeoutMs, Map pinSet,
    		boolean networkECDHEOnly, byte[] body, Map headers) throws KeyManagementException, KeyStoreException,
    		NoSuchAlgorithmException, NoSuchProviderException;
    
    // resets the transport
    abstract void reset();
}
