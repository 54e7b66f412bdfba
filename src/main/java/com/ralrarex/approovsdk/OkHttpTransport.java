/*
 * Sends one request per performRequest call through a cached client, rebuilding it only when there
 * is none or when the pin map or timeout differs from those it was built with. Dynamic pins are
 * added as sha256 pins per host. On a peer-verification or handshake failure while dynamic pins
 * are active, and unless ECDHE-only networking is requested, the client is rebuilt without pins
 * and the request is retried once. Otherwise those TLS failures return a MITM result, an unknown
 * host returns the 404 default, other I/O errors return null, and success yields the status and
 * decoded body.
 */
package com.ralrarex.approovsdk;

import a5.B_2;
import a5.J_2;
import a5.K_2;
import a5.L_2;
import a5.M_2;
import a5.P_2;
import a5.Q_2;
import a5.T_2;
import a5.W_2;
import a5.Z_2;

import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

// OkHttp based transport
final class OkHttpTransport extends Transport {
    // member variables
    private M_2 client;
    private EventReporter logger; // reporter for logging events
    /**
     * Compared by reference, not content, so a new but equal map still forces a rebuild; it is
     * null after a pinning backoff.
     */
    private Map pinnedHosts; // hosts for which the client has dynamic certificate pinning
    /**
     * Set only in rebuildClient together with client and pinnedHosts, so all three describe the
     * current client.
     */
    private int pinnedTimeoutMs; // timeout the client was built with
    
    // constructor
    OkHttpTransport(EventReporter logger) {
        // With no client yet, the first performRequest always calls rebuildClient.
        this.client = null;
        this.pinnedHosts = null;
        this.pinnedTimeoutMs = 0;
        this.logger = logger;
    }
    
    // request the url
    @Override
    FetchResult performRequest(URL url, int timeoutMs, Map pinSet, boolean networkECDHEOnly, byte[] body, Map headers) throws KeyManagementException, KeyStoreException,
    		NoSuchAlgorithmException, NoSuchProviderException {
        // rebuild the client timeouts if necessary
    	if ((null == client) || (pinnedHosts != pinSet) || (pinnedTimeoutMs != timeoutMs))
            rebuildClient(timeoutMs, pinSet);
        
        // build the OkHttp request
        P_2 okBuilder = new P_2();
        okBuilder.h(url);
        // Only a non-null body sets the method, to PUT with an octet-stream body spanning the
        // whole array.
        if (null != body) {
            K_2 type = null;
            try {
                type = J_2.a("application/octet-stream");
            } catch (IllegalArgumentException exp) {
                // ignore and pass an explicit null, will be no type information
            }
            T_2 reqBody = T_2.a(body, type, 0, body.length);
            okBuilder.d("PUT", reqBody);
        }
        // headers must not be null, and every key and value must be a String or the cast throws.
        for (Iterator headerIter = headers.entrySet().iterator(); headerIter.hasNext(); ) {
            Map.Entry headerEntry = (Map.Entry)headerIter.next();
            okBuilder.b((String)headerEntry.getKey(), (String)headerEntry.getValue());
        }
        Q_2 request = okBuilder.a();

        // execute the request (it may require renegotiation due to pinning failure)
        boolean renegotiate = true;
        W_2 response = null;
        while(renegotiate) {
        	renegotiate = false;

        	try {
            	// execute the request
        		response = new e5.j_2(client, request, false).d();
        	} catch (SSLPeerUnverifiedException peerExp) {
        		// A non-null but empty pin map also counts as pinned here, so it too triggers one
        		// retry even though no pins were added.
        		if (!networkECDHEOnly && (null != pinnedHosts)) {
        			// retry without the dynamic pins
        			logger.report(LogEvent.DLE_PINNING_BACKOFF);
        			rebuildClient(timeoutMs, null);
        			renegotiate = true;
        			continue;
        		}
	            logger.report(LogEvent.DLE_SSL_PEER_UNVERIFIED, peerExp.toString());
	            // Peer verification failing with no dynamic pins left to drop is treated as a
	            // MITM, keeping the default 404 status.
	            FetchResult verificationFailResult = new FetchResult(this);
	            verificationFailResult.approovMitmDetected = true;
	            return verificationFailResult;
        	} catch (SSLHandshakeException hsExp) {
        		if (!networkECDHEOnly && (null != pinnedHosts)) {
        			// retry without the dynamic pins
        			logger.report(LogEvent.DLE_PINNING_BACKOFF);
        			rebuildClient(timeoutMs, null);
        			renegotiate = true;
        			continue;
        		}
	            logger.report(LogEvent.DLE_SSL_HANDSHAKE_FAIL, hsExp.toString());
	            FetchResult handshakeFailResult = new FetchResult(this);
	            handshakeFailResult.approovMitmDetected = true;
	            return handshakeFailResult;
        	} catch (UnknownHostException unknownHostExp) {
	            // Must stay ahead of the IOException catch because UnknownHostException is a
	            // subclass; it returns a non-null 404 result where other I/O errors return null.
	            logger.report(LogEvent.DLE_UNKNOWN_HOST, unknownHostExp.toString());
	            return new FetchResult(this);
            } catch (IOException exp) {
	            logger.report(LogEvent.DLE_EXEC_IO_EXCEPTION, exp.toString());
	            return null;
            }
        } // end while(renegotiate)
        if (response == null)
            return null;
        
        // get details from the response
        B_2 handshake = response.q();
        if (null != handshake)
        	logger.report(LogEvent.DLE_TLS_HANDSHAKE, handshake.d() + ", CipherSuite:" + handshake.a());

        // create the response object
        FetchResult result = new FetchResult(this);
        try {
	        result.statusCode = response.m();
	        if (null != response.a()) {
	        	Z_2 responseBody = response.a();
	        	// Falls back to kotlin.text.d_2.b when the body gives no content type or its c()
	        	// call yields null.
	        	Charset charset = null;
	            K_2 contentType = responseBody.e();
	            if (contentType != null)
	            	charset = contentType.c(kotlin.text.d_2.b);
	            if (charset == null)
	            	charset = kotlin.text.d_2.b;
	            Throwable thrown = null;
	            n5.g_2 source = responseBody.m();
				// F1.B_2.b is handed source together with whatever was thrown, with null on
				// success, and runs on both paths.
				try {
					result.body = source.b0(b5.c_2.s(source, charset));
                } catch (Throwable exp2) {
                    thrown = exp2;
                    throw exp2;
                } finally {
                    F1.B_2.b(source, thrown);
                }
	        }
		} catch (IOException exp) {
            // A failure while reading the body discards the status already stored and returns
            // null, just like a failed request.
            logger.report(LogEvent.DLE_BODY_IO_EXCEPTION, exp.toString());
            response.close(); // closes the connection
            return null;
        }
        // Closed on the success path as well as the error path above.
        response.close();        
        return result;
    } // end performRequest()
    
    // clears the client so that it is rebuilt on the next request
    @Override
    void reset() {
    	// Only client is cleared, so the next request rebuilds through the null check even when
    	// the pins and timeout are unchanged.
    	client = null;
    }
    
    // rebuilds the okhttp client with the request timeout in milliseconds, together with
    // any additional certificate pin set
    @SuppressWarnings("unchecked")
	private void rebuildClient(int timeoutMs, Map pinSet) throws KeyManagementException, KeyStoreException,
    		NoSuchAlgorithmException, NoSuchProviderException {
        // build the client
        L_2 okHttpBuilder = new L_2();
        // The same millisecond value goes to all four builder timeout setters; for example 5000
        // sets each to 5000 ms.
        long timeout = (long)timeoutMs;
        okHttpBuilder.c(timeout, TimeUnit.MILLISECONDS);
        okHttpBuilder.B(timeout, TimeUnit.MILLISECONDS);
        okHttpBuilder.C(timeout, TimeUnit.MILLISECONDS);
        okHttpBuilder.a(timeout, TimeUnit.MILLISECONDS);
        
        // inject any additional certificate pins into the client
        if ((null != pinSet) && !pinSet.isEmpty()) {
            a5.g_2 certPinBuilder = new a5.g_2();
            for (Iterator iterator = pinSet.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iterator.next();
                for(Iterator sublist = ((List)entry.getValue()).iterator(); sublist.hasNext(); ) {
                    String b64pin = (String)sublist.next();
                    certPinBuilder.a((String)entry.getKey(), "sha256/" + b64pin);
                }
            }
            okHttpBuilder.b(certPinBuilder.b());
        }
        logger.report(LogEvent.DLE_BUILD_OKHTTPCLIENT, timeoutMs + "ms");
        client = new M_2(okHttpBuilder);
        // Stored after building so the next call's reference comparison matches and no rebuild
        // occurs; this is null after a backoff rebuild.
        pinnedHosts = pinSet;
        pinnedTimeoutMs = timeoutMs;
    } // end rebuildClient()
}
