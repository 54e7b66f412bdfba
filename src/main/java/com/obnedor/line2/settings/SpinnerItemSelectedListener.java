/*
 * Stores the spinner position chosen in ChangeE911AddressFragment into its stateAdapter, and
 * restyles the spinner's displayed item after each selection.
 */
package com.obnedor.line2.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnedor.line2.R;

import app.ui.AppStyles;

final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final ChangeE911AddressFragment fragment;

    SpinnerItemSelectedListener(ChangeE911AddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 is never stored, so picking the first entry leaves stateAdapter.selectedIndex
        // at its previous value; for example, choosing 3 then 0 keeps 3.
        if (pos > 0) {
            this.fragment.stateAdapter.selectedIndex = pos;
        }
        // Child 0 of the spinner is the view showing the current choice. It is cast to TextView
        // and styled as 16sp, single line, ellipsized at the end, in the body_3 colour.
        if (parent != null && parent.getChildAt(0) != null) {
            ((TextView) parent.getChildAt(0)).setTypeface(AppStyles.getDefaultTypeface());
            ((TextView) parent.getChildAt(0)).setTextSize(2, 16.0f);
            ((TextView) parent.getChildAt(0)).setSingleLine(true);
            ((TextView) parent.getChildAt(0)).setEllipsize(TextUtils.TruncateAt.END);
            ((TextView) parent.getChildAt(0)).setTextColor(this.fragment.getResources().getColor(R.color.body_3));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
