/*
 * Searches group conversations for the fragment's filterText off the main thread and posts the
 * reordered list back through UiUpdateTask. A message matches when it has at least three
 * recipients and one of two things holds. Either a participant other than the line itself has
 * exactly that number (without '+') or that cached contact name, or the message text equals the
 * query or contains it as a space-delimited word. Matches come first, then the remaining messages,
 * each block in reversed sorted order.
 */
package com.obnedor.line2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import com.obnedor.line2.util.PhoneNumber;

import app.database.CommDatabase;
import app.database.ContactResolver;
import app.database.Conversation;
import app.database.Message2;

final class GroupFilterTask implements Runnable
{
	final GroupMessagesFragment fragment;

	public final void run()
	{
		GroupMessagesFragment groupFragment = this.fragment;
		ArrayList<Message2> groupMsgs = GroupMessagesFragment.findGroupConversations(groupFragment, groupFragment.filterText);
		String str = this.fragment.filterText;
		ArrayList<Message2> matches = new ArrayList<>();
		messages:
		for (Message2 message : groupMsgs)
		{
			HashSet<PhoneNumber> recipients = message.getRecipientSet();
			// Messages with fewer than three recipients are skipped, and the scan goes on with
			// the later messages.
			if (recipients.size() < 3) {
				continue;
			}
			Conversation conversation = CommDatabase.getInstance().getConversation(message.getConversationId());
			// The conversation title is the line's own number; removing it keeps that number from
			// counting as a match.
			recipients.remove(new PhoneNumber(conversation.getTitle()));
			// A participant whose number or contact name equals the query matches the message
			boolean participantMatches = false;
			for (PhoneNumber phoneNumber : recipients)
			{
				if (phoneNumber.getE164Number().replaceFirst("\\+", "").equals(str)) {
					participantMatches = true;
					break;
				}
				String cachedName = ContactResolver.getInstance().getCachedName(phoneNumber);
				if ((cachedName != null) && (cachedName.equals(str))) {
					participantMatches = true;
					break;
				}
			}
			if (!participantMatches)
			{
				String body = message.getText();
				if ((body == null) || (body.isEmpty())) {
					continue;
				}
				if (!body.equals(str))
				{
					// Otherwise the query has to appear in the text as a whole word
					int i = body.indexOf(str);
					// Only the first occurrence is tested. For body "hi bob there" and query
					// "bob", i is 3 and the characters at 2 and 6 are spaces, so the message
					// matches. "bobby" at index 0 fails on the character at 3.
					if ((i == 0) ? (str.length() >= body.length()) || (str.length() + i >= body.length())
							|| (body.charAt(str.length()) != ' ')
							|| ((body.charAt(str.length() + i) != ' ') && (str.length() + i != body.length()))
							: (i <= -1) || (body.charAt(i - 1) != ' ') || (str.length() + i > body.length())
							|| ((str.length() + i != body.length()) && (body.charAt(str.length() + i) != ' '))) {
						continue messages;
					}
				}
			}
			matches.add(message);
		}
		groupMsgs.removeAll(matches);
		Collections.sort(matches);
		Collections.reverse(matches);
		Collections.sort(groupMsgs);
		Collections.reverse(groupMsgs);
		matches.addAll(groupMsgs);
		Line2App.postToMain(new UiUpdateTask(this, matches, 1));
	}

	GroupFilterTask(GroupMessagesFragment groupMessagesFragment)
	{
		this.fragment = groupMessagesFragment;
	}
}
