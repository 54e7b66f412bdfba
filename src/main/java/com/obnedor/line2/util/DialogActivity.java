/*
 * Shows a single dialog with an OK button, built from the launching intent's extras, and delegates
 * OK and cancel to listener classes that receive this activity. DialogFactory.createDialogIntent
 * and createDialogIntentFromStrings build intents for it.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.R;

import app.database.IntentExtras;

public class DialogActivity extends FragmentActivity {

	@Override
	public final void onCreate(Bundle b) {
		super.onCreate(b);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Bundle extras = this.getIntent().getExtras();
		if (extras == null) {
			// Missing extras make onCreate throw, so the activity cannot open without arguments.
			throw new IllegalArgumentException("You need to provide arguments for the dialog");
		}
		// A nonzero resource id wins over the plain string extra; 0 means no id was given. If both
		// are absent, no title is set.
		final int titleId = extras.getInt(IntentExtras.EXTRA_TITLE_ID, 0);
		if (titleId == 0) {
			final String title = extras.getString(IntentExtras.EXTRA_TITLE);
			if (title != null) {
				builder.setTitle(title);
			}
		} else {
			builder.setTitle(titleId);
		}
		// Same rule as the title: the id first, then the string, otherwise no message.
		final int messageId = extras.getInt(IntentExtras.EXTRA_MESSAGE_ID, 0);
		if (messageId == 0) {
			final String message = extras.getString(IntentExtras.EXTRA_MESSAGE);
			if (message != null) {
				builder.setMessage(message);
			}
		} else {
			builder.setMessage(messageId);
		}
		builder.setPositiveButton(R.string.ok, new DialogActivityClickListener(this));
		builder.setOnCancelListener(new DialogActivityCancelListener(this));
		builder.show();
	}
}
