/*
 * On a dialog click, dismisses the dialog and turns off the rating prompt, both in the static
 * RatePrompt flag and in stored preferences. It then opens this package's store page through a
 * market: link, and falls back to the web store page when no activity can handle that link.
 */
package com.obnedor.line2.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.database.AppPreferences;

final class MarketRedirectClickListener implements DialogInterface.OnClickListener {
    final Context context;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RatePrompt.shouldPrompt = false;
        AppPreferences.getInstance().clearShowRatingPrompt();
        Uri uri = Uri.parse("market://details?id=" + this.context.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", uri);

        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + this.context.getPackageName())));
        }

    }

    MarketRedirectClickListener(Context context) {
        this.context = context;
    }
}
