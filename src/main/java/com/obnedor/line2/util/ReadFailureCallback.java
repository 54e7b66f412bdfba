package com.obnedor.line2.util;

import android.net.Uri;

import com.obnedor.line2.Line2App;

import java.io.File;

import request.RequestError;

/**
 * On error, posts a FileResultEvent with the timestamp and the error message. The uri and file are
 * not kept.
 */
final class ReadFailureCallback implements request.ErrorCallback {
    final long timestamp;

    ReadFailureCallback(final Uri uri, final File file, final long date) {
        this.timestamp = date;
}

    @Override
    public final void onError(final RequestError requestError) {
        Line2App.postEvent(new event.FileResultEvent(this.timestamp, requestError.getMessage()));
    }
}
