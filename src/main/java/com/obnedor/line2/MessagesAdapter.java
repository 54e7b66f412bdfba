/*
 * List adapter for the messages screen. It shows either conversations (one row per thread with its
 * latest message) or filtered messages from a search, never both: setConversations clears the
 * filtered list and setFilteredItems clears the conversations. Each change to the conversation
 * list is mirrored into fragment.conversations before the list is refreshed. getView builds a
 * ContactRowView with participant names, a message preview and the time, bolds the first match of
 * filterText, and tags the row with its line's nickname and color.
 */
package com.obnedor.line2;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.TextFormatUtil;

import app.database.CommDatabase;
import app.database.ContactColor;
import app.database.ContactResolver;
import app.database.Conversation;
import app.database.Message2;
import app.ui.AppStyles;

final class MessagesAdapter
		extends BaseAdapter
{
	final MessagesFragment fragment;
	private ArrayList<Conversation> conversations = null;
	private ArrayList<Message2> filteredItems = null;
	/**
	 * Search text to highlight; null or empty turns highlighting off.
	 */
	private String filterText = null;
	/**
	 * Length of filterText, or 0 when it is null or empty; each highlight spans this many
	 * characters from the match.
	 */
	private int highlightLength;
	
	MessagesAdapter(MessagesFragment fragmentActivity)
	{
		this.fragment = fragmentActivity;
	}
	
	/**
	 * Finds the first case-insensitive occurrence of filterText and wraps the next highlightLength
	 * characters in bold colored markup for Html.fromHtml. Text without a match comes back
	 * unchanged. Callers check that filterText is non-empty first.
	 */
	private String highlightMatch(String text)
	{
		int i = 0;
		if (text.toLowerCase().contains(this.filterText.toLowerCase()))
		{
			if ((i = text.toLowerCase().indexOf(this.filterText.toLowerCase())) != -1) {
				if (i == 0)
				{
					text = "" 
							+ "<b><font color='#0078c3'>"
							+ text.substring(0, this.highlightLength) 
							+ "</b>"
							+ text.substring(this.highlightLength, text.length());
				}
				else
				{
					text = "" + text.substring(0, i)
							+ "<b><font color='#0078c3'>"
							+ text.substring(i, i + this.highlightLength) + "</b>"
							+ text.substring(i + this.highlightLength, text.length());
				}
			}
		}
		return text;
	}
	
	public final void addConversation(Conversation conversation)
	{
		if (conversation == null) {
			throw new IllegalArgumentException("New conversation can't be null");
		}
		if (this.conversations == null) {
			this.conversations = new ArrayList<Conversation>();
		}
		// A conversation already in the list is not added again. A new one goes to the top only
		// when the account spinner exists and either shows all accounts or the title equals the
		// active number, ignoring case.
		if (!this.conversations.contains(conversation)) {
			if ((MessagesFragment.accountSpinner != null) && ((MessagesFragment.accountSpinner.allAccountsMode) 
					|| (conversation.getTitle().equalsIgnoreCase(NumberManager.getInstance()
							.getActiveNumber())))) {
					this.conversations.add(0, conversation);
			}
		}
		// The fragment mirror is updated and the list refreshed even when nothing was added.
		this.fragment.conversations = this.conversations;
		notifyDataSetChanged();
	}
	
	public final void moveConversationToTop(int conversationId)
	{
		// Ids of zero or below are rejected; an id not in the list returns without a refresh.
		if (conversationId <= 0) {
			throw new IllegalArgumentException("Invalid conversation id: " + conversationId);
		}
		int j = 0;
		int i = -1;

		j = this.conversations != null ? this.conversations.size() : 0;
		for (int k = 0; k < j; k++)
		{
			if (this.conversations.get(k).getThreadId() == conversationId)
			{
				i = k;
				break;
			}
		}
		if (i < 0) {
			return;
		}
		// The match moves to index 0; for example, the thread at index 4 becomes the first row and
		// rows 0 to 3 shift down by one.
		Conversation convo = this.conversations.remove(i);
		this.conversations.add(0, convo);
		this.fragment.conversations = this.conversations;
		notifyDataSetChanged();
	}
	
	public final void removeConversation(int conversationId)
	{
		if (conversationId <= 0) {
			throw new IllegalArgumentException("Invalid conversation id: " + conversationId);
		}
		if (this.conversations == null) {
			this.conversations = new ArrayList<Conversation>();
		}
		int i = 0;
		// Only the first conversation with this thread id is removed, and the list refreshes only
		// when one was found.
		for (int j = this.conversations.size(); i < j; i++) {
			if (this.conversations.get(i).getThreadId() == conversationId)
			{
				this.conversations.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
		this.fragment.conversations = this.conversations;
	}
	
	public final void setConversations(ArrayList<Conversation> conversations)
	{
		this.conversations = conversations;
		this.fragment.conversations = conversations;
		// Clearing filteredItems switches getCount, getItem and getView back to conversations.
		this.filteredItems = null;
		notifyDataSetChanged();
	}

	public final void replaceConversation(int conversationId)
	{
		// Reloads the conversation from the database and puts it in place of the row with the same
		// thread id.
		Conversation conversation = CommDatabase.getInstance().getConversation(conversationId);
		for (int k = 0; k < this.fragment.conversations.size(); k++) {
			if (this.conversations.get(k).getThreadId() == conversationId)
			{
				this.conversations.set(k, conversation);
				notifyDataSetChanged();
				break;
			}
		}
		this.fragment.conversations = this.conversations;
	}
	
	public final void setFilterText(String text)
	{
		int i = 0;
		this.filterText = text;
		if ((text != null) && (!text.isEmpty())) {
			i = text.length();
		}
		this.highlightLength = i;
		notifyDataSetChanged();
	}

	public final void setFilteredItems(ArrayList<Message2> items)
	{
		this.filteredItems = items;
		// Dropping the conversations puts the adapter in filtered mode, where rows are messages
		// and ids are their conversation ids.
		this.conversations = null;
		this.fragment.conversations = null;
		notifyDataSetChanged();
	}
	
	public final int getCount()
	{
		// filteredItems takes precedence when set; with neither list the adapter is empty.
		if ((this.conversations == null) && (this.filteredItems == null)) {
			return 0;
		}
		if (this.filteredItems == null) {
			return this.conversations != null ? this.conversations.size() : 0;
		}
		return this.filteredItems.size();
	}
	
	public final Object getItem(int position)
	{
		Object item = null;
		if (this.filteredItems == null)
		{
			if ((this.conversations != null) && (this.conversations.size() > position)) {
				item = this.conversations.get(position);
			}
		}
		else if (this.filteredItems.size() > position) {
			item = this.filteredItems.get(position);
		}
		return item;
	}

	/**
	 * Returns the thread id for conversations and the conversation id for filtered messages.
	 * Returns 0 when the position is out of range, just as getItem returns null there.
	 */
	public final long getItemId(int position)
	{
		long l = 0;
		if (this.filteredItems == null)
		{
			if ((this.conversations != null) && (this.conversations.size() > position)) {
				l = this.conversations.get(position).getThreadId();
			}
		}
		else if (this.filteredItems.size() > position) {
			l = this.filteredItems.get(position).getConversationId();
		}
		return l;
	}
	
	public final boolean hasStableIds()
	{
		return true;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ContactRowView rowView;
		if (convertView == null) {
			rowView = new ContactRowView(this.fragment.requireActivity());
		} else {
			rowView = (ContactRowView)convertView;
		}
		Conversation conversation;
		Message2 message;
		if ((this.conversations != null) && (this.conversations.size() > position))
		{
			conversation = this.conversations.get(position);
			if (conversation.messageCount() > 0) {
				// A conversation row previews its last message; a conversation with no messages
				// yields a hidden row.
				message = conversation.messageAt(conversation.messageCount() - 1);
			} else {
				message = null;
			}
		}
		else if ((this.filteredItems != null) && (this.filteredItems.size() > position))
		{
			message = this.filteredItems.get(position);
			conversation = null;
		}
		else
		{
			conversation = null;
			message = null;
		}
		if (message == null)
		{
			rowView.setVisibility(View.GONE);
			return rowView;
		}
		rowView.setVisibility(View.VISIBLE);
		Set participants;
		String ownNumber;
		if (conversation != null)
		{
			participants = conversation.getParticipantSet();
			ownNumber = conversation.getTitle();
		}
		else
		{
			participants = message.getRecipientSet();
			ownNumber = CommDatabase.getInstance().getConversation(message.getConversationId()).getTitle();
		}
		// The line's own number is dropped only when other participants remain, so a thread with
		// just itself still shows that number.
		if ((participants.size() > 1) && (ownNumber != null)) {
			participants.remove(new PhoneNumber(ownNumber));
		}
		PhoneNumber singleNumber;
		// Exactly one remaining participant gives a one-to-one row named after that number; more
		// than one gives a group row.
		if (participants.size() == 1) {
			singleNumber = (PhoneNumber)participants.iterator().next();
		} else {
			singleNumber = null;
		}
		if (singleNumber != null)
		{
			String contactName = ContactResolver.getInstance().getNameForNumber(singleNumber.getE164Number());
			CharSequence name = contactName;
			// A known contact name is shown, highlighted when a filter is set; otherwise the
			// formatted number is shown.
			if ((contactName != null) && (!contactName.isEmpty()))
			{
				if ((this.filterText != null) && (!this.filterText.isEmpty()))
				{
					name = Html.fromHtml(highlightMatch(contactName));
				}
			}
			else
			{
				if ((this.filterText == null) || (this.filterText.isEmpty()))
				{
					name = singleNumber.getFormattedNumber();
				}
				else
				{
					String number = singleNumber.getFormattedNumber();
					// Match against the bare digits, then map the match back onto the formatted number
					int start = new String(number).replaceAll(Pattern.quote("("), "")
							.replaceAll(Pattern.quote(")"), "")
							.replaceAll(Pattern.quote(" "), "")
							.replaceAll(Pattern.quote("-"), "").toLowerCase()
							.indexOf(this.filterText);
					if (start != -1)
					{
						char[] chars = number.toCharArray();
						// A match at stripped index 1 behind a leading '(' is treated as starting
						// at the front of the number.
						if ((start == 1) && (number.charAt(0) == '(')) {
							start = 0;
						}
						boolean atStart = start == 0;
						for (int k = 0; k <= start; k++)
						{
							char c = chars[k];
							if ((c == '(') || (c == ')') || (c == '-') || (c == ' ')) {
								start++;
							}
						}
						int length = this.highlightLength;
						int end = start + length;
						for (int k = start; k < end; k++)
						{
							char c = chars[k];
							if ((c == '(') || (c == ')') || (c == '-') || (c == ' ')) {
								length++;
								end = start + length;
							}
						}
						StringBuilder builder = new StringBuilder();
						if (atStart)
						{
							builder.append("<b><font color='#0078c3'>");
							start = 0;
						}
						else
						{
							builder.append(number.substring(0, start));
							builder.append("<b><font color='#0078c3'>");
						}
						number = builder.append(number.substring(start, end)).append("</b>")
								.append(number.substring(end)).toString();
					}
					name = Html.fromHtml(number);
				}
			}
			rowView.setName(name);
		}
		else if (participants.size() <= 1)
		{
			CharSequence name = null;
			rowView.setName(name);
		}
		else
		{
			String names = "";
			// Group rows join each participant's contact name, or its formatted number when no
			// name is known, with " , ".
			for (PhoneNumber phoneNumber : (Set<PhoneNumber>)participants)
			{
				String contactName = ContactResolver.getInstance().getNameForNumber(phoneNumber.getE164Number());
				if (contactName == null)
				{
					if (names.isEmpty()) {
						names = phoneNumber.getFormattedNumber();
					} else {
						names = names + " , " + phoneNumber.getFormattedNumber();
					}
				}
				else
				{
					if (names.isEmpty()) {
						names = contactName;
					} else {
						names = names + " , " + contactName;
					}
				}
			}
			if ((this.filterText == null) || (this.filterText.isEmpty()))
			{
				rowView.setName(names);
			}
			else
			{
				rowView.setName(Html.fromHtml(highlightMatch(names)));
			}
		}
		if (message.hasEmoticon())
		{
			String text = message.getText();
			if ((this.filterText != null) && (!this.filterText.isEmpty()))
			{
				int start = text.toLowerCase().indexOf(this.filterText.toLowerCase());
				if (start != -1)
				{
					// The text before the match is dropped, so the preview starts at the
					// highlighted match. An ellipsis entity is prepended when the match was not at
					// the start; for example, "see you at noon" filtered by "noon" becomes an
					// ellipsis followed by a bold "noon".
					text = "<b><font color='#0078c3'>" + text.substring(start, this.highlightLength + start) 
							+ "</font></b>" + text.substring(this.highlightLength + start, text.length());
					if (start != 0) {
						text = "&#8230" + text;
					}
				}
			}
			// Emoticon codes become image markup, rendered through the fragment's imageGetter.
			rowView.setDetail(Html.fromHtml(TextFormatUtil.replaceEmoticons(text), this.fragment.imageGetter, null));
		}
		else
		{
			String text = message.getText();
			if ((text != null) && (this.filterText != null) && (!this.filterText.isEmpty()))
			{
				int start = text.toLowerCase().indexOf(this.filterText.toLowerCase());
				if (start != -1)
				{
					// Same highlighting as the emoticon branch, without emoticon replacement.
					text = "<b><font color='#0078c3'>" + text.substring(start, this.highlightLength + start) 
							+ "</font></b>" + text.substring(this.highlightLength + start, text.length());
					if (start != 0) {
						text = "&#8230" + text;
					}
				}
				rowView.setDetail(Html.fromHtml(text));
			}
			else
			{
				rowView.setDetail(text);
				// With no filter or no text, an empty message with an attachment gets a placeholder chosen by
				// video or image MIME type. Other types stay empty.
				if (((text == null) || (text.length() == 0)) 
						&& (message.hasAttachment()))
				{
					if (message.getMimeType().startsWith("video"))
					{
						rowView.setDetail(this.fragment.getResources()
								.getString(2131821610));
					}
					else if (message.getMimeType()
							.startsWith("image"))
					{
						rowView.setDetail(this.fragment.getResources()
								.getString(2131820937));
					}
				}
			}
		}

		CharSequence time;
		// Today's messages show the time in 12-hour or 24-hour form, following the device setting.
		// Older ones use formatSameDayTime, which gives the date in short style for another day.
		if (DateUtils.isToday(message.getDate()))
		{
			String format = "h:mm a";
			if (DateFormat.is24HourFormat(this.fragment.requireActivity())) {
				format = "k:mm";
			}
			time = DateFormat.format(format, message.getDate());
		}
		else
		{
			time = DateUtils.formatSameDayTime(message.getDate(), System
					.currentTimeMillis(), 3, 3);
		}
		rowView.setTime(time);
		
		// An active search turns off the archived highlight. With no search, conversation rows
		// reflect isArchived, while filtered message rows keep whatever the reused view had.
		if (!MessagesFragment.searchQuery.isEmpty())
		{
			rowView.applyHighlight(false);
		}
		else if ((conversation != null) && (MessagesFragment.searchQuery.isEmpty()))
		{
			rowView.applyHighlight(conversation.isArchived());
		}
		ContactResolver.getInstance().getContactUri(singleNumber);
		rowView.getContactImageView().setPadding(AppStyles.dpToPx(this.fragment.requireActivity(), 12.0F), AppStyles.dpToPx(this.fragment.requireActivity(), 12.0F), AppStyles.dpToPx(this.fragment.requireActivity(), 12.0F), AppStyles.dpToPx(this.fragment.requireActivity(), 12.0F));

		try
		{
			rowView.getContactImageView().setImageDrawable(this.fragment.getResources().getDrawable(2131165519));
		}
		catch (Resources.NotFoundException notFoundException)
		{
			notFoundException.printStackTrace();
		}
		Conversation lineConversation;
		if (conversation == null) {
			lineConversation = CommDatabase.getInstance().getConversation(message.getConversationId());
		} else {
			lineConversation = conversation;
		}
		Account lineAccount = NumberManager.getInstance()
				.getLineByNumber(lineConversation.getTitle());
		// Rows whose title matches a known line show its nickname. When the line has a color, the
		// subtitle uses it and the image gets an oval background filled and stroked in that same
		// color.
		if (lineAccount != null)
		{
			rowView.setSubtitle(lineAccount.getLineNickname());
			ContactColor lineColor = lineAccount.getLineColor();
			if (lineColor != null)
			{
				String hexColor = lineColor.hexColor;
				if (hexColor != null)
				{
					rowView.setSubtitleColor(hexColor);
					int borderColor = Color.parseColor(hexColor);
					int fillColor = Color.parseColor(hexColor);
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setColor(fillColor);
					gradientDrawable.setShape(GradientDrawable.OVAL);
					gradientDrawable.setStroke(1, borderColor);
					rowView.getContactImageView().setBackgroundDrawable(gradientDrawable);
				}
			}
		}
		// While a reload is pending, rows whose conversation is selected and unread are dimmed to
		// half opacity. Every other row is fully opaque, and its conversation is marked read.
		if (this.fragment.pendingReload)
		{
			if ((MessagesFragment.selectedItems.contains(this.fragment.conversations.get(position))) 
					&& (((Conversation)this.fragment.conversations.get(position)).isUnread())) {
				rowView.setAlpha(0.5F);
			} else {
				rowView.setAlpha(1.0F);
				((Conversation)this.fragment.conversations.get(position)).setUnread(false);
			}
		}
		else
		{
			rowView.setAlpha(1.0F);
		}
		return rowView;
	}
}
