/*
 * Relays a click on a dialog button to the selection fragment's static deliverSelection, which
 * receives the stored fragment; the clicked button index is ignored.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class AutomaticGainControlClickListener implements DialogInterface.OnClickListener {
	final AutomaticGainControlModeSelectionFragment fragment;
	
	AutomaticGainControlClickListener(AutomaticGainControlModeSelectionFragment selectionFragment) {
		fragment = selectionFragment;
		
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		AutomaticGainControlModeSelectionFragment.deliverSelection(fragment);
	}
}
