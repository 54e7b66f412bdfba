/*
 * Starts a view intent for the fixed pricing address, which the system hands to an app that
 * handles web links, then finishes the prompt activity without placing the call.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the pricing page with the call rates, then closes the prompt.
 */
final class OpenRatesPageListener implements DialogInterface.OnClickListener {
    final InternationalRatesPromptActivity activity;

    OpenRatesPageListener(InternationalRatesPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product.example/pricing/")));
        this.activity.finish();
    }
}
