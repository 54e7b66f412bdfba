/*
 * A clickable text span that holds a URL and the context used to open it.
 */
package com.obnedor.line2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Opens its URL with a viewing app when the span is clicked.
 */
final class TenDlcLinkSpan extends ClickableSpan {

    final String url;
    final Context context;


    TenDlcLinkSpan(String url, Context context) {
        super();
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onClick(final View widget) {
        // With a null url, a click does nothing.
        if (url != null) {
            try {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse(url));
                // Any exception from startActivity, such as ActivityNotFoundException when no app
                // handles the URI, is caught and only printed, so the tap then fails with no
                // visible sign.
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
