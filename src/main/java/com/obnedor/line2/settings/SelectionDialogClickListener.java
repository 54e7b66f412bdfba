/*
 * Dialog click handler whose type picks the action. Type 0 stores the clicked row index in a
 * BehaviorSelectionFragment's selectedIndex and leaves the dialog open; any other type dismisses
 * the dialog.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class SelectionDialogClickListener implements DialogInterface.OnClickListener {
	public final int type;
	final androidx.fragment.app.Fragment target;
	
	public SelectionDialogClickListener(androidx.fragment.app.Fragment fragment, int i) {
		type = i;
		target = fragment;
		
	}
	
	@Override
	public final void onClick(DialogInterface anInterface, int which) {
		switch (type) {
		case 0:
			((BehaviorSelectionFragment) target).selectedIndex = which;
			break;
		default:
			anInterface.dismiss();
			break;
		}
	}
}
