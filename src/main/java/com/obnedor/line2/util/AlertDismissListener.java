/*
 * Dismisses the dialog that owns the clicked button, whichever button was pressed.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener
{
	AlertDismissListener()
	{
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
