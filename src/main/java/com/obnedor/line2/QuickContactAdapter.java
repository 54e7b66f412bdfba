/*
 * List adapter for one contact's phone numbers. The constructor queries the contacts provider once
 * for the phone rows of the contact whose id is the last path segment of the fragment's contact
 * uri. It pairs each number with a type label from ContactResolver. getView renders each pair as a
 * QuickContactRow, with the formatted number as title and the uppercased label as subtitle.
 */
package com.obnedor.line2;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Locale;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;

import app.database.ContactResolver;
import app.ui.AppStyles;

final class QuickContactAdapter extends BaseAdapter {
    public QuickContactAdapter(QuickContactFragment quickcontactfragment) {
        fragment = quickcontactfragment;
        Cursor cursor = null;
        try {
            // Only the data1 column is requested, which for phone rows holds the number, so
            // getString(0) reads it.
            cursor = quickcontactfragment.getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{"data1"}, "contact_id=?", new String[]{quickcontactfragment.contactUri.getLastPathSegment()}, null);
        } catch (Exception exe) {
            // A failed query is logged and leaves the cursor null. The next check turns that into
            // an empty list instead of a crash.
            FileLogger.logThrowable("Error obtaining cursor", exe);
        }
        if (cursor == null) {
            numbers = new ArrayList<>();
            return;
        }
        int i = cursor.getCount();
        if (i != 0) {
            numbers = new ArrayList<>(i);
        } else {
            numbers = new ArrayList<>();
        }
        while (cursor.moveToNext()) {
            String number = cursor.getString(0);
            Pair<String, String> pair = Pair.create(number, ContactResolver.getInstance().getPhoneTypeLabel(number));
            numbers.add(pair);
        }
        // The cursor is closed once the rows are copied. Within this class the list is filled only
        // here, so later changes to the contact need a new adapter.
        cursor.close();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final int getCount() {
        return numbers.size();
    }

    @Override
    public final Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, and hasStableIds reports them as stable. That holds because nothing
        // in this class changes the list after construction.
        return (long) position;
    }

    public final String getNumber(int position) {
        return (String) ((Pair<String, String>) numbers.get(position)).first;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        QuickContactRow quickcontactrow;
        if (view == null) {
            // A view handed back for reuse is cast without a check. That works because
            // getViewTypeCount is 1, so every recycled view is a QuickContactRow.
            quickcontactrow = new QuickContactRow(fragment, fragment.getActivity());
        } else {
            quickcontactrow = (QuickContactRow) view;
        }
        Pair pair = (Pair) numbers.get(position);
        Object second = pair.second;
        String s;
        // A null label becomes a single space. Any other label is uppercased in the default
        // locale, so "mobile" shows as "MOBILE".
        if (second != null) {
            s = ((String) second).toUpperCase(Locale.getDefault());
        } else {
            s = " ";
        }
        quickcontactrow.setSubtitle(s);
        quickcontactrow.setTitle(PhoneNumber.formatNumber((String) pair.first));
        quickcontactrow.setMinimumHeight(AppStyles.dpToPx(fragment.getActivity(), 48F));
        // The position is written on every bind, because a recycled row may have shown another
        // entry before.
        quickcontactrow.position = position;
        return quickcontactrow;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return numbers.isEmpty();
    }

    final QuickContactFragment fragment;

    ArrayList<Pair<String, String>> numbers;
}
