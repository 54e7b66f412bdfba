/*
 * List adapter for compose-screen recipient entries, each a pair of a title and a phone number.
 * Consecutive entries with the same first value form a group: only the first row of a run shows
 * the title and a contact photo, loaded through Glide with a contact photo fetcher. Later rows in
 * the run show only the number and no photo.
 */
package com.obnedor.line2;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.database.ContactPhotoFetcherFactory;
import app.database.ContactResolver;
import app.ui.AppStyles;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;

import java.util.ArrayList;

final class ComposeRecipientAdapter extends BaseAdapter {
    /**
     * Order matters, because getView groups an entry only by comparing it with the one right
     * before it.
     */
    ArrayList<android.util.Pair<String, String>> entries = new ArrayList<>();

    final ComposeMessageFragment fragment;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, so the list is expected to hold only
        // ConversationRowView2 rows.
        ConversationRowView2 row = (convertView == null) ? new ConversationRowView2(this.fragment.requireActivity()) : (ConversationRowView2) convertView;

        android.util.Pair entry = this.entries.get(position);
        String title = ContactResolver.getInstance().getNameForNumber((String) entry.second);
        int lastIndex = position - 1;
        // Example: entries (Ann, 111) then (Ann, 222); row 1 matches row 0, so it gets no title
        // and its photo is cleared, which also drops any bitmap left over from a recycled view.
        if (lastIndex >= 0 && ((Pair) this.entries.get(lastIndex)).first.equals(entry.first)) {
            bindEntry(row, null, (String) entry.second, title);
            row.getPhotoView().setImageBitmap(null);
        } else {
            int imageSize = AppStyles.dpToPx(this.fragment.requireActivity(), 44.0f);
            Uri uri = ContactResolver.getInstance().getContactUriForNumber((String) entry.second);
            // A null uri is only logged and Glide is still asked to load it, so the placeholder
            // shows.
            if (uri == null) {
                FileLogger.logWarning("Contact uri for result was null");
            }

            BitmapTypeRequest request = Glide
                    .with(this.fragment.requireContext())
                    .using(new ContactPhotoFetcherFactory(this.fragment.requireActivity()))
                    .load(uri)
                    .asBitmap();
            // Decodes the photo at 44 dp square, the size computed above.
            request.override(imageSize, imageSize);
            request.placeholder(2131165828);

            request.into(row.getPhotoView());
            bindEntry(row, (String) entry.first, (String) entry.second, title);
        }

        return row;
    }

    ComposeRecipientAdapter(ComposeMessageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }


    /**
     * The subtitle is the formatted number, followed by the contact name in parentheses when it is
     * known; a null title tells setSubtitle that the row has no title line.
     */
    public static void bindEntry(ConversationRowView2 row, String title, String number, String displayName) {
        row.setTitle(title);
        PhoneNumber pn = new PhoneNumber(number);
        String subtitle = (displayName == null) ? pn.getFormattedNumber() : (pn.getFormattedNumber() + " (" + displayName + ")");
        row.setSubtitle(subtitle, title == null);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public Object getItem(int i) {
        return this.entries.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Derived from the pair's hashCode, so equal pairs get the same id.
        return this.entries.get(i).hashCode();
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public boolean isEmpty() {
        return this.entries.isEmpty();
    }
}
