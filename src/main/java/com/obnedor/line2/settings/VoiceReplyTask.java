/*
 * The confirm button copies the owner's accountNumber to the system clipboard and closes the
 * dialog.
 */
package com.obnedor.line2.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.obnedor.line2.Line2App;

/**
 * "Yes" of the copy-number dialog: puts the line's number on the clipboard.
 */
final class VoiceReplyTask implements DialogInterface.OnClickListener {
    final AccountSettingsAdapter adapter;

    VoiceReplyTask(AccountSettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The service is fetched through the application instance rather than an activity.
        ClipboardManager clipboard = (ClipboardManager) Line2App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // "Account Number" is only the clip's label; the clip text is the number itself.
        clipboard.setPrimaryClip(ClipData.newPlainText("Account Number", adapter.owner.accountNumber));
        dialog.dismiss();
    }
}
