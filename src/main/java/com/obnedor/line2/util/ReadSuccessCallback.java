package com.obnedor.line2.util;

import android.net.Uri;

import com.obnedor.line2.Line2App;

import java.io.File;

import com.android.volley.Response;
import com.obnedor.line2.events.DownloadCompletedEvent;

/**
 * On success, posts a DownloadCompletedEvent with a null error, keyed by the request timestamp. The uri
 * and file are not kept.
 */
final class ReadSuccessCallback implements Response.Listener {
    final long timestamp;

    ReadSuccessCallback(final Uri uri, final File file, final long date) {
        this.timestamp = date;
    }

    @Override
    public final void onResponse(Object captchaResponse) {
        final File f = (File) captchaResponse;
        Line2App.postEvent(new DownloadCompletedEvent(this.timestamp, null));    }
}
