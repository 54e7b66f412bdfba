/*
 * Defaults to a 404 with no body and no MITM flag; OkHttpTransport returns these defaults for an
 * unknown host.
 */
package com.ralrarex.approovsdk;

import java.net.HttpURLConnection;

// Class to encapsulate a fetch result
class FetchResult {
    int statusCode;
    String body;
    boolean approovMitmDetected;
    FetchResult(Transport transport) {
        statusCode = HttpURLConnection.HTTP_NOT_FOUND;
        body = null;
        approovMitmDetected = false;
    }
}
