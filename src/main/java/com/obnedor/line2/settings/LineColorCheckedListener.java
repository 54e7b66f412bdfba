/*
 * Applies a tapped color to the account: a check sets the account's line color from the adapter's
 * array at this listener's position, refreshes the in-use list and redraws.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

final class LineColorCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public int position;
	final LineColorAdapter adapter;

	LineColorCheckedListener(LineColorAdapter adapter2) {
		this.adapter = adapter2;
	}

	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Unchecking is ignored; the selected row's checkbox is locked, and others are redrawn
		// unchecked on refresh.
		if (isChecked) {
			this.adapter.fragment.account.setLineColor(this.adapter.allColors[this.position], true);
			this.adapter.reloadColors();
			// Notifies the fragment's colorAdapter field, not necessarily this adapter, to redraw
			// the rows.
			this.adapter.fragment.colorAdapter.notifyDataSetChanged();
		}
	}
}
