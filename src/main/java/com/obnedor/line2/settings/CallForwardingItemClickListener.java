/*
 * Passes the tapped row's position to the forwarding fragment's adapter.
 */
package com.obnedor.line2.settings;

import android.view.View;
import android.widget.AdapterView;

final class CallForwardingItemClickListener implements AdapterView.OnItemClickListener {
	final CallForwardingSettingsFragment fragment;
	
	CallForwardingItemClickListener(CallForwardingSettingsFragment callForwardingSettingsFragment) {
		fragment = callForwardingSettingsFragment;
		
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The adapter field is read at click time, so it must be set before rows can be tapped.
		fragment.adapter.onRowClicked(i);
	}
}
