/*
 * Dismisses the invite dialog, records the invite in analytics, then sends the invite through
 * NumberManager: choice 0 shares the HTML invite and any other choice sends a text invite from the
 * stored context.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.NumberManager;

final class ConfirmDialogClickListener
implements DialogInterface.OnClickListener {
    final Context context;

    ConfirmDialogClickListener(FragmentActivity activity) {
        this.context = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        Analytics2.trackInvite();
        NumberManager numberManager = NumberManager.getInstance();
        // Any index other than 0, including button constants, takes the text-invite path.
        if (which == 0) {
            numberManager.shareInviteHtml();
        } else {
            numberManager.sendInviteText(this.context);
        }
    }
}
