/*
 * Both the closed spinner and its drop-down rows go through label, which relabels the TextView the
 * platform layout inflated. The names array and the spinner's accountNames list must line up by
 * position, since an empty name is replaced by the number at the same index.
 */
package com.obnedor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnedor.line2.util.PhoneNumber;

/**
 * The lines of an AccountFilterSpinner by nickname, or by formatted number for a line without
 * one. Each row is a TextView with the row_subtitle id the spinner restyles.
 */
final class AccountSpinnerAdapter extends ArrayAdapter<String> {
    final AccountFilterSpinner filterSpinner;

    AccountSpinnerAdapter(AccountFilterSpinner filterSpinner, Context context, String[] names) {
        super(context, android.R.layout.simple_spinner_item, names);
        this.filterSpinner = filterSpinner;
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private View label(TextView view, int position) {
        String name = getItem(position);
        // The id is set on every call, because a recycled convertView and a newly inflated view
        // both pass through here.
        view.setId(2131230768);
        view.setText(name == null || name.isEmpty() ? PhoneNumber.formatNumber(this.filterSpinner.accountNames.get(position)) : name);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the platform spinner item layouts are single TextViews.
        return label((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getDropDownView(position, convertView, parent), position);
    }
}
