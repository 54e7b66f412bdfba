/*
 * Lists every ContactColor as a checkable row for the fragment's account. The account's own color
 * is shown checked and locked, and any other color is enabled only when no line currently uses it,
 * based on a list rebuilt by reloadColors. Checking a row goes through LineColorCheckedListener,
 * which updates the account, calls reloadColors and redraws.
 */
package com.obnedor.line2.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnedor.line2.NumberManager;
import app.database.ContactColor;

import java.util.ArrayList;
import java.util.Iterator;

final class LineColorAdapter extends BaseAdapter {
	/**
	 * Despite its name, this holds the colors already assigned to lines, gathered by reloadColors;
	 * duplicates and the account's own color may appear.
	 */
	ArrayList<ContactColor> availableColors;
	ContactColor[] allColors;
	final LineColorFragment fragment;

	public LineColorAdapter(LineColorFragment fragment2) {
		super();
		this.fragment = fragment2;
		// Every enum value is a row, in declaration order, so a position is an index into this
		// array.
		this.allColors = ContactColor.values();
		reloadColors();
	}

	/**
	 * Reuses the existing list when there is one, so references to it stay valid across reloads.
	 */
	final void reloadColors() {
		ArrayList<ContactColor> arrayList = this.availableColors;
		if (arrayList == null) {
			this.availableColors = new ArrayList<>();
		} else {
			arrayList.clear();
		}
		// Each number from NumberManager is resolved to its line, and lines without a color are
		// skipped.
		Iterator<String> it = NumberManager.getInstance().getNumbers().iterator();
		while (it.hasNext()) {
			ContactColor color = NumberManager.getInstance().getLineByNumber(it.next()).getLineColor();
			if (color != null) {
				this.availableColors.add(color);
			}
		}
	}

	/**
	 * Rows are never list-selectable; selection happens only through each row's checkbox.
	 */
	public final boolean isEnabled(int position) {
		return false;
	}

	public final int getCount() {
		return this.allColors.length;
	}

	public final Object getItem(int i) {
		return Integer.valueOf(i);
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public final int getItemViewType(int position) {
		return 1;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		LineColorRowView lineColorRowView;
		if (convertView == null) {
			lineColorRowView = new LineColorRowView(this.fragment.getActivity());
		} else {
			lineColorRowView = (LineColorRowView) convertView;
		}
		ContactColor color = this.allColors[position];
		lineColorRowView.setColor(color);
		// Detached before setChecked so a recycled row's old listener does not fire for the new
		// position.
		lineColorRowView.setOnCheckedChangeListener(null);
		// The account's current color is checked and its checkbox made unclickable, so it cannot
		// be unchecked.
		if (this.fragment.account.getLineColor() == color) {
			lineColorRowView.setChecked(true);
			lineColorRowView.setCheckboxClickable(false);
			lineColorRowView.setEnabled(true);
		} else {
			lineColorRowView.setChecked(false);
			lineColorRowView.setCheckboxClickable(true);
			// Another color is enabled only if no line holds it, which keeps colors unique across
			// lines.
			lineColorRowView.setEnabled(!this.availableColors.contains(color));
		}
		// Each bind creates a listener carrying this position, since a recycled view may show a
		// different color.
		LineColorCheckedListener listener = new LineColorCheckedListener(this);
		listener.position = position;
		lineColorRowView.setOnCheckedChangeListener(listener);
		return lineColorRowView;
	}

	public final int getViewTypeCount() {
		return 1;
	}

	/**
	 * Stable ids hold because the id is the position and the color array is fixed.
	 */
	public final boolean hasStableIds() {
		return true;
	}
}
