/*
 * Handles the "remind later" button: dismisses the dialog and stores a next prompt time one day,
 * 86,400,000 ms, from now.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

import app.database.AppPreferences;

final class RemindLaterListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Long delay = 24 * 60 * 60 * 1000L;
        long remindIn = System.currentTimeMillis() + delay;
        AppPreferences.getInstance().setNextPromptTime(remindIn);
	}
}
