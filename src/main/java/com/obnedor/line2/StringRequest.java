/*
 * Volley request that turns the response body into a String with the platform default charset. It
 * parses cache headers from the response and hands the String to the listener given at
 * construction.
 */
package com.obnedor.line2;

import com.android.volley.Response.ErrorListener;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Request;

final class StringRequest extends Request {
    /**
     * All requests compare equal, so this class adds no ordering of its own.
     */
    @Override
    public final int compareTo(Object other) {
        return 0;
    }

    @Override
    protected final Response parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

    private final Listener listener;

    @Override
    protected final void deliverResponse(Object response) {
        this.listener.onResponse(response);
    }

    StringRequest(String url, Listener listener, ErrorListener errorCallback) {
        super(url, errorCallback);
        this.listener = listener;
    }
}
