/*
 * Dialog click listener that dismisses the dialog, then asks CallManager to transfer the given
 * call to the bad-network transfer number stored in preferences.
 */
package com.obnedor.line2.telephone;

import android.content.DialogInterface;

import app.database.AppPreferences;

final class TransferClickListener2 implements DialogInterface.OnClickListener {

    final PhoneCall call;

    TransferClickListener2(PhoneCall call) {
        this.call = call;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CallManager.getInstance().transferCall(call, AppPreferences.getInstance().getBadNetworkTransferToNumber());
    }

}
