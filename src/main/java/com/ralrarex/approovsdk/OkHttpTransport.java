package com.ralrarex.approovsdk;

import okhttp3.CertificatePinner;
import okhttp3.Handshake;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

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
    private OkHttpClient client;
    private EventReporter logger; // reporter for logging events
    private Map pinnedHosts; // hosts for which the client has dynamic certificate pinning
    private int pinnedTimeoutMs; // timeout the client was built with
    
    // constructor
    OkHttpTransport(EventReporter logger) {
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
        Request.Builder okBuilder = new Request.Builder();
        okBuilder.url(url);
        if (null != body) {
            MediaType type = null;
            try {
                type = MediaType.get("application/octet-stream");
            } catch (IllegalArgumentException exp) {
                // ignore and pass an explicit null, will be no type information
            }
            RequestBody reqBody = RequestBody.create(body, type, 0, body.length);
            okBuilder.method("PUT", reqBody);
        }
        for (Iterator headerIter = headers.entrySet().iterator(); headerIter.hasNext(); ) {
            Map.Entry headerEntry = (Map.Entry)headerIter.next();
            okBuilder.addHeader((String)headerEntry.getKey(), (String)headerEntry.getValue());
        }
        Request request = okBuilder.build();

        // execute the request (it may require renegotiation due to pinning failure)
        boolean renegotiate = true;
        Response response = null;
        while(renegotiate) {
        	renegotiate = false;

        	try {
            	// execute the request
        		response = client.newCall(request).execute();
        	} catch (SSLPeerUnverifiedException peerExp) {
        		if (!networkECDHEOnly && (null != pinnedHosts)) {
        			// retry without the dynamic pins
        			logger.report(LogEvent.DLE_PINNING_BACKOFF);
        			rebuildClient(timeoutMs, null);
        			renegotiate = true;
        			continue;
        		}
	            logger.report(LogEvent.DLE_SSL_PEER_UNVERIFIED, peerExp.toString());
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
        Handshake handshake = response.handshake();
        if (null != handshake)
        	logger.report(LogEvent.DLE_TLS_HANDSHAKE, handshake.tlsVersion() + ", CipherSuite:" + handshake.cipherSuite());

        // create the response object
        FetchResult result = new FetchResult(this);
        try {
	        result.statusCode = response.code();
	        if (null != response.body()) {
	        	ResponseBody responseBody = response.body();
	        	Charset charset = null;
	            MediaType contentType = responseBody.contentType();
	            if (contentType != null)
	            	charset = contentType.charset(kotlin.text.Charsets.UTF_8);
	            if (charset == null)
	            	charset = kotlin.text.Charsets.UTF_8;
	            Throwable thrown = null;
	            BufferedSource source = responseBody.source();
				try {
					result.body = source.readString(okhttp3.internal.Util.readBomAsCharset(source, charset));
                } catch (Throwable exp2) {
                    thrown = exp2;
                    throw exp2;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(source, thrown);
                }
	        }
		} catch (IOException exp) {
            logger.report(LogEvent.DLE_BODY_IO_EXCEPTION, exp.toString());
            response.close(); // closes the connection
            return null;
        }
        response.close();        
        return result;
    } // end performRequest()
    
    // clears the client so that it is rebuilt on the next request
    @Override
    void reset() {
    	client = null;
    }
    
    // rebuilds the okhttp client with the request timeout in milliseconds, together with
    // any additional certificate pin set
    @SuppressWarnings("unchecked")
	private void rebuildClient(int timeoutMs, Map pinSet) throws KeyManagementException, KeyStoreException,
    		NoSuchAlgorithmException, NoSuchProviderException {
        // build the client
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        long timeout = (long)timeoutMs;
        okHttpBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        okHttpBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        okHttpBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        okHttpBuilder.callTimeout(timeout, TimeUnit.MILLISECONDS);
        
        // inject any additional certificate pins into the client
        if ((null != pinSet) && !pinSet.isEmpty()) {
            CertificatePinner.Builder certPinBuilder = new CertificatePinner.Builder();
            for (Iterator iterator = pinSet.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iterator.next();
                for(Iterator sublist = ((List)entry.getValue()).iterator(); sublist.hasNext(); ) {
                    String b64pin = (String)sublist.next();
                    certPinBuilder.add((String)entry.getKey(), "sha256/" + b64pin);
                }
            }
            okHttpBuilder.certificatePinner(certPinBuilder.build());
        }
        logger.report(LogEvent.DLE_BUILD_OKHTTPCLIENT, timeoutMs + "ms");
        client = okHttpBuilder.build();
        pinnedHosts = pinSet;
        pinnedTimeoutMs = timeoutMs;
    } // end rebuildClient()
}
