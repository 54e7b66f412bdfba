package com.obnedor.line2.util;

import android.net.Uri;

import com.obnedor.line2.Line2App;

import java.io.File;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnedor.line2.events.DownloadCompletedEvent;

/**
 * On error, posts a DownloadCompletedEvent with the timestamp and the error message. The uri and file are
 * not kept.
 */
final class ReadFailureCallback implements Response.ErrorListener {
    final long timestamp;

    ReadFailureCallback(final Uri uri, final File file, final long date) {
        this.timestamp = date;
}

    @Override
    public final void onErrorResponse(final VolleyError requestError) {
        Line2App.postEvent(new DownloadCompletedEvent(this.timestamp, requestError.getMessage()));
    }
}
