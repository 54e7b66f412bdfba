/*
 * Dialog button handler that hands the stored behavior fragment to its static deliverSelection,
 * disregarding which button fired the click.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class BehaviorClickListener implements DialogInterface.OnClickListener {
	final BehaviorSelectionFragment fragment;
	
	BehaviorClickListener(BehaviorSelectionFragment behaviorSelectionFragment) {
		fragment = behaviorSelectionFragment;
		
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		BehaviorSelectionFragment.deliverSelection(fragment);
	}
}
