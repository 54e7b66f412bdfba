/*
 * Closes the dialog on any button click, ignoring which button fired it.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	DismissDialogListener()
	{
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
