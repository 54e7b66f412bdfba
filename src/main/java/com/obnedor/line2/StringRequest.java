package com.obnedor.line2;

import network.ErrorCallback;
import network.NetworkResponse;
import network.Response;
import network.ResponseListener;
import requests.HttpHeaderParser;
import requests.Request;

final class StringRequest extends Request {
    @Override
    public final int compareTo(Object other) {
        // All requests compare as equal, so no request is ranked ahead of another by this
        // comparison.
        return 0;
    }

    @Override
    protected final Response parseNetworkResponse(NetworkResponse response) {
        // The body is decoded with the platform's default charset, ignoring any charset in the
        // response headers.
        return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

    StringRequest(String url, ResponseListener listener, ErrorCallback errorCallback) {
        super(url, listener, errorCallback);
    }
}
