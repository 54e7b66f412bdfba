/*
 * Reacts to a country being chosen in a spinner owned by a ChangeE911AddressFragment. A choice
 * past index 0 is stored on the fragment's country adapter, and the state adapter is reloaded from
 * the fragment's country and state data. The spinner's first child view is restyled on every
 * selection.
 */
package com.obnedor.line2.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.ui.AppStyles;

final class E911SpinnerListener implements AdapterView.OnItemSelectedListener
{
	final ChangeE911AddressFragment fragment;

	E911SpinnerListener(ChangeE911AddressFragment fragmentIn)
	{
		this.fragment = fragmentIn;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is skipped, so choosing it leaves the country adapter and the state list as
		// they were.
		if (position > 0)
		{
			this.fragment.countryAdapter.setSelectedIndex(position);
			// The state adapter's current value is passed so the reload can see the state chosen
			// before the country changed.
			this.fragment.stateAdapter.loadStates(this.fragment.countriesAndStates, this.fragment.countryAdapter.getSelectedValue(), this.fragment.stateAdapter.getSelectedValue());
		}
		// Styling runs for every position, including 0, and casts the first child to TextView.
		if ((parent != null) && (parent.getChildAt(0) != null))
		{
			((TextView)parent.getChildAt(0)).setTypeface(AppStyles.getDefaultTypeface());
			((TextView)parent.getChildAt(0)).setTextSize(2, 16.0F);
			((TextView)parent.getChildAt(0)).setSingleLine(true);
			((TextView)parent.getChildAt(0)).setEllipsize(TextUtils.TruncateAt.END);

			((TextView)parent.getChildAt(0)).setTextColor(this.fragment.getResources().getColor(2131034148));
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {}
}
