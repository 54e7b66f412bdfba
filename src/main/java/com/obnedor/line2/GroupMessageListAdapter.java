/*
 * List adapter that keeps one Message2 per group conversation, newest first: new or updated
 * conversations go in at index 0, and the conversation id doubles as the row id. The fragment
 * supplies the activity for row views and time format, and the image getter for emoticon text.
 * Every setter calls notifyDataSetChanged, so the list redraws at once.
 */
package com.obnedor.line2;

import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import app.database.CommDatabase;
import app.database.Conversation;
import app.database.Message2;

/**
 * The group messages list: one row per group conversation, showing its newest message. Rows whose
 * participants match the filter text show the match in bold.
 */
final class GroupMessageListAdapter extends BaseAdapter {
    final GroupMessagesFragment fragment;
    private ArrayList<Message2> items = new ArrayList<Message2>();
    private Message2 selectedItem;
    private String filter;

    GroupMessageListAdapter(GroupMessagesFragment fragment) {
        this.fragment = fragment;
    }

    public final void setItems(ArrayList items) {
        // A null list is replaced by an empty one, so getCount and getView never see null. The
        // given list is kept rather than copied, so later changes to it show here.
        this.items = items != null ? items : new ArrayList<Message2>();
        notifyDataSetChanged();
    }

    public final void setSelectedItem(Message2 item) {
        this.selectedItem = item;
        notifyDataSetChanged();
    }

    public final void setFilter(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    public final void addConversation(Conversation conversation) {
        // A conversation without messages is skipped, since it has no message to show.
        if (conversation != null && conversation.messageCount() > 0) {
            // The last message counts as the newest, and inserting at index 0 puts the
            // conversation at the top.
            this.items.add(0, conversation.messageAt(conversation.messageCount() - 1));
            notifyDataSetChanged();
        }
    }

    public final void removeConversation(int conversationId) {
        // The iterator's remove is used because removing inside a for-each would throw
        // ConcurrentModificationException; every entry with the id is dropped, not just the first.
        Iterator<Message2> it = this.items.iterator();
        while (it.hasNext()) {
            if (it.next().getConversationId() == conversationId) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    /** Moves the conversation to the top with its newest message. */
    public final void updateConversation(int conversationId) {
        Conversation conversation = CommDatabase.getInstance().getConversation(conversationId);
        boolean listed = false;
        for (Message2 message : this.items) {
            // This only checks whether the conversation is listed; one that isn't listed yet is
            // left out rather than added.
            listed |= message.getConversationId() == conversationId;
        }
        if (listed) {
            // Remove, then add again, so the conversation moves to the top with its latest
            // message. If the database returns null or a conversation with no messages, the row
            // just disappears.
            removeConversation(conversationId);
            addConversation(conversation);
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return this.items.get(position).getConversationId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactRowView rowView = convertView == null ? new ContactRowView(this.fragment.requireActivity()) : (ContactRowView) convertView;
        Message2 message = this.items.get(position);
        String name = message.getRecipientsString();
        // Matching ignores case. For the name "Ann, Bob" and the filter "bo", start is 5 and end
        // is 7, so "Bo" is bold and the rest stays plain. Each piece is HTML-escaped, so a
        // character like < in a name shows as text.
        if (this.filter != null && !this.filter.isEmpty() && name.toLowerCase().contains(this.filter.toLowerCase())) {
            int start = name.toLowerCase().indexOf(this.filter.toLowerCase());
            int end = start + this.filter.length();
            rowView.setName(Html.fromHtml(Html.escapeHtml(name.substring(0, start)) + "<b>" + Html.escapeHtml(name.substring(start, end)) + "</b>" + Html.escapeHtml(name.substring(end))));
        } else {
            rowView.setName(name);
        }
        // Emoticon messages are parsed as HTML with the fragment's image getter so the images are
        // drawn; other messages show their plain text.
        rowView.setDetail(message.hasEmoticon() ? Html.fromHtml(message.getText(), this.fragment.imageGetter, null) : message.getText());
        CharSequence time;
        // Today's messages show only the clock time, as 24-hour k:mm or 12-hour h:mm a per the
        // device setting. Older ones use formatSameDayTime, with 3 as DateFormat.SHORT for both
        // styles, which shows the short date.
        if (DateUtils.isToday(message.getDate())) {
            time = DateFormat.format(DateFormat.is24HourFormat(this.fragment.requireActivity()) ? "k:mm" : "h:mm a", message.getDate());
        } else {
            time = DateUtils.formatSameDayTime(message.getDate(), System.currentTimeMillis(), 3, 3);
        }
        rowView.setTime(time);
        // Compared by reference, so only the selected object itself is highlighted, never an equal
        // copy.
        rowView.applyHighlight(message == this.selectedItem);
        return rowView;
    }
}
