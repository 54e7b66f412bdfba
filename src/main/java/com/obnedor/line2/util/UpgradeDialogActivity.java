/*
 * The activity only hosts one AlertDialog, built in onCreate from the intent's title and message
 * extras. Each of its three outcomes goes to its own listener holding this activity: the upgrade
 * button, the cancel button, and a cancel by back or outside touch.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.R;

import app.database.IntentExtras;

/**
 * Shows the title and message from the intent extras with an upgrade button that opens the
 * upgrade screen; cancelling just closes it.
 */
public class UpgradeDialogActivity extends FragmentActivity {

	@Override
	public final void onCreate(Bundle b) {
		super.onCreate(b);
		final Bundle extras = this.getIntent().getExtras();
		// Starting it without extras throws, so the activity fails in onCreate; a missing title or
		// message key just gives null text.
		if (extras == null) {
			throw new IllegalArgumentException("You need to provide arguments for the dialog");
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(extras.getString(IntentExtras.EXTRA_TITLE));
		builder.setMessage(extras.getString(IntentExtras.EXTRA_MESSAGE));
		builder.setPositiveButton(R.string.menu_upgrade_account, new UpgradeDialogUpgradeClickListener(this));
		builder.setNegativeButton(R.string.cancel, new UpgradeDialogCancelClickListener(this));
		builder.setOnCancelListener(new UpgradeDialogCancelListener(this));
		builder.show();
	}
}
