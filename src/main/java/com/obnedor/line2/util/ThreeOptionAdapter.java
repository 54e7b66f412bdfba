/*
 * ListAdapter for a fixed three-row menu whose first two rows can be disabled. Each row is a
 * centered, padded TextView labeled from a string resource chosen by position. getView colors
 * enabled rows with a theme color and disabled rows dark gray. isEnabled reports the same flags,
 * so a list view treats grayed rows as not clickable. The third row is always enabled.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.theme.ThemeManager;
import app.ui.AppStyles;

final class ThreeOptionAdapter implements ListAdapter
{
	final Context context;
	/**
	 * Whether row 0 is enabled; it drives both that row's color in getView and isEnabled(0).
	 * secondItemEnabled does the same for row 1.
	 */
	final boolean firstItemEnabled;
	final boolean secondItemEnabled;

	ThreeOptionAdapter(boolean firstItemEnabled, boolean secondItemEnabled, FragmentActivity context)
	{
		this.firstItemEnabled = firstItemEnabled;
		this.secondItemEnabled = secondItemEnabled;
		this.context = context;
	}

	public boolean areAllItemsEnabled()
	{
		return true;
	}

	public int getCount()
	{
		return 3;
	}

	public Object getItem(int position)
	{
		// Rows carry no data object, so callers work from the position alone.
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public int getItemViewType(int position)
	{
		return 1;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView label;
		if (convertView == null) {
			label = new TextView(this.context);
		} else {
			label = (TextView) convertView;
		}
		// The label is picked by position; a recycled view has its text replaced here.
		switch (position) {
			case 0:
				label.setText(2131820628);
				break;
			case 1:
				label.setText(2131820627);
				break;
			case 2:
				label.setText(2131820629);
				break;
		}
		label.setTextSize(2, 16.0f);
		label.setGravity(17);
		label.setPadding(AppStyles.dpToPx(this.context, 16.0f), AppStyles.dpToPx(this.context, 16.0f), AppStyles.dpToPx(this.context, 16.0f), AppStyles.dpToPx(this.context, 16.0f));
		// enabled rows use the theme color, disabled rows are grayed out
		switch (position) {
			case 0:
				if (this.firstItemEnabled) {
					label.setTextColor(ThemeManager.getInstance().getColor(2131034141));
					return label;
				}
				// When row 0 is disabled, control leaves the switch and the row gets dark gray
				// below.
				break;
			case 1:
				if (this.secondItemEnabled) {
					label.setTextColor(ThemeManager.getInstance().getColor(2131034141));
					return label;
				}
				break;
			case 2:
			case 3:
				label.setTextColor(ThemeManager.getInstance().getColor(2131034141));
				return label;
			default:
				return label;
		}
		// Reached only for rows 0 and 1 when their enabled flag is false.
		label.setTextColor(Color.DKGRAY);
		return label;
	}

	public int getViewTypeCount()
	{
		return 1;
	}

	public boolean hasStableIds()
	{
		return true;
	}

	public boolean isEmpty()
	{
		return false;
	}

	public boolean isEnabled(int position)
	{
		switch (position) {
			case 0:
				return this.firstItemEnabled;
			case 1:
				return this.secondItemEnabled;
			case 2:
			case 3:
				return true;
			default:
				return false;
		}
	}

	public void registerDataSetObserver(DataSetObserver observer)
	{
	}

	public void unregisterDataSetObserver(DataSetObserver observer)
	{
	}
}
