/*
 * Handles the "no" button: dismisses the dialog and clears both the in-memory and the stored
 * prompt flag, so later checks return false.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

import app.database.AppPreferences;

final class RatePromptNegativeListener implements DialogInterface.OnClickListener{
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        RatePrompt.shouldPrompt = false;
        AppPreferences.getInstance().clearShowRatingPrompt();
	}
}
