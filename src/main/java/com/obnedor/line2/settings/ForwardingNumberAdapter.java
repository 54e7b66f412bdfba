/*
 * Single-row adapter that shows the edited forwarding rule's number in formatted form, or a
 * not-set label when the rule has none. Each bind reads the rule from the fragment again, so the
 * row reflects the rule as it is at bind time.
 */
package com.obnedor.line2.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnedor.line2.R;

final class ForwardingNumberAdapter extends BaseAdapter {
    ForwardingNumberAdapter(final EditForwardingNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailedTextRowView row;

        if (convertView == null)
            row = new DetailedTextRowView(fragment.getActivity());
        else
            row = (DetailedTextRowView) convertView;

        // Position 0 is the only row, matching getCount.
        if (position == 0) {
            row.setTitleText(R.string.forwarding_number);
            if (fragment.editedRule.getPhoneNumber() == null)
                row.setDetailText(R.string.not_set);
            else
                row.setDetailText(fragment.editedRule.getPhoneNumber().getFormattedNumber());
        } else {
            // Any other position cannot come from this adapter's count of 1, so it throws.
            throw new IllegalArgumentException("Unknown position requested");
        }

        // The divider is set on every bind, including recycled rows.
        row.setShowDivider(true);

        return row;
    }

    @Override
    public boolean hasStableIds() {
        // Ids equal positions and the single row never moves, so they stay stable.
        return true;
    }

    final EditForwardingNumberFragment fragment;
}
