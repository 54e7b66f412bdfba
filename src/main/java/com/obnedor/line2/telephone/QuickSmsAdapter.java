/*
 * List adapter for the five fixed quick-reply string resources in labelIds. An item's id is its
 * position, and both getItem and getView resolve the text through the dialog fragment's activity,
 * which therefore must be attached.
 */
package com.obnedor.line2.telephone;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnedor.line2.R;

import app.ui.AppStyles;

final class QuickSmsAdapter extends BaseAdapter {
    final QuickSmsDialogFragment fragment;
    /**
     * QuickSmsClickListener indexes this array by the tapped position, so this order is both the
     * order shown and the text chosen.
     */
    final int[] labelIds = { R.string.personal_message_1,
                             R.string.personal_message_2,
                             R.string.personal_message_3,
                             R.string.personal_message_4,
                             R.string.personal_message_5 };

    QuickSmsAdapter(final QuickSmsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        return labelIds.length;
    }

    @Override
    public final Object getItem(final int index) {
        return fragment.getActivity().getString(labelIds[index]);
    }

    @Override
    public final long getItemId(final int index) {
        return index;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(final int index, final View convert, final ViewGroup parent) {
        TextView view;
        // A recycled view already has its typeface, size and padding, so only a new view is
        // styled; the text is set for both.
        if (convert != null) {
            view = (TextView) convert;
        } else {
            view = new TextView(fragment.getActivity());
            view.setTypeface(AppStyles.getDefaultTypeface());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            view.setPadding(AppStyles.dpToPx(fragment.getActivity(), 8), AppStyles.dpToPx(fragment.getActivity(), 8),
                    AppStyles.dpToPx(fragment.getActivity(), 8), AppStyles.dpToPx(fragment.getActivity(), 8));
        }
        view.setText(fragment.getActivity().getString(labelIds[index]));
        return view;
    }
}
