/*
 * Minimal ListAdapter that shows each element of a list as a centered, padded TextView, reusing a
 * recycled view when one is given. Item ids are the positions themselves, and every row reports
 * itself enabled.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.AppStyles;

import java.util.ArrayList;

final class StringListAdapter implements ListAdapter
{
	final Context context;
	/**
	 * Raw list; each element must be a CharSequence, because getView casts it when setting the
	 * label text.
	 */
	final ArrayList items;

	StringListAdapter(ArrayList items, FragmentActivity context)
	{
		this.items = items;
		this.context = context;
	}

	public boolean areAllItemsEnabled()
	{
		return true;
	}

	public int getCount()
	{
		return this.items.size();
	}

	public Object getItem(int position)
	{
		return this.items.get(position);
	}

	public long getItemId(int position)
	{
		return (long) position;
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
		// Text and styling are reapplied on every call, because a recycled view may still carry
		// another position's content.
		label.setText((CharSequence) this.items.get(position));
		label.setTextSize(2, 16.0f);
		label.setGravity(17);
		// Applies the same 16dp padding on all four sides, converted to pixels for this context
		// through AppStyles.dpToPx.
		label.setPadding(AppStyles.dpToPx(this.context, 16.0f), AppStyles.dpToPx(this.context, 16.0f), AppStyles.dpToPx(this.context, 16.0f), AppStyles.dpToPx(this.context, 16.0f));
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
		return true;
	}

	public void registerDataSetObserver(DataSetObserver observer)
	{
	}

	public void unregisterDataSetObserver(DataSetObserver observer)
	{
	}
}
