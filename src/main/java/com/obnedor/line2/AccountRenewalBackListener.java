/*
 * Dialog button listener that sends the click on to the renewal activity's back-press handling,
 * whichever button was pressed.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class AccountRenewalBackListener implements DialogInterface.OnClickListener {

	final AccountRenewalActivity activity;

	AccountRenewalBackListener(final AccountRenewalActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		activity.onBackPressed();
	}
}
