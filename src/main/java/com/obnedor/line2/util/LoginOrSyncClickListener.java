/*
 * Dialog click handler that either sends the user to the login screen or starts a login on the
 * current line. It reads the active number and that number's stored password. If either is null or
 * empty, it dismisses the dialog and launches LoginActivity. Otherwise it leaves the dialog open,
 * may show the activity's indeterminate progress and calls login on the current line.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.database.AppPreferences;
import com.obnedor.line2.LoginActivity;
import com.obnedor.line2.NumberManager;

final class LoginOrSyncClickListener implements DialogInterface.OnClickListener
{
	final Context context;

	LoginOrSyncClickListener(FragmentActivity context)
	{
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		String address = NumberManager.getInstance().getActiveNumber();
		// A missing or empty stored password also means login is required.
		String password = AppPreferences.getInstance().getAccountPassword(NumberManager.getInstance().getActiveNumber());
		boolean loginRequired = address == null || address.isEmpty() || password == null || password.isEmpty();
		if (loginRequired) {
			Intent i = new Intent(this.context, LoginActivity.class);
			i.addFlags(67108864);
			dialog.dismiss();
			this.context.startActivity(i);
			return;
		}
		// Casts the context to AppCompatActivity, so the activity passed in must be one. Progress
		// is shown only when a support action bar exists and is showing.
		if (((AppCompatActivity) this.context).getSupportActionBar() != null && ((AppCompatActivity) this.context).getSupportActionBar().isShowing()) {
			((AppCompatActivity) this.context).setSupportProgressBarIndeterminateVisibility(true);
		}
		NumberManager.getInstance().getCurrentLine().login();
	}
}
