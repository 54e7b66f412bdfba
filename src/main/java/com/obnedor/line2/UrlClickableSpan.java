/*
 * Clickable text span that opens its URL with an ACTION_VIEW intent; when the URL is null, a click
 * does nothing.
 */
package com.obnedor.line2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

final class UrlClickableSpan extends ClickableSpan {
    final String url;
    final Context context;

    UrlClickableSpan(String url, FragmentActivity activity) {
        this.url = url;
        // Because the stored context is an activity, startActivity needs no
        // FLAG_ACTIVITY_NEW_TASK.
        this.context = activity;
    }

    @Override
    public final void onClick(View view) {
        if (url != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
