/*
 * Runnable with two modes chosen by action. Mode 0 orders search results for the messages screen:
 * messages with a strong match are put ahead of the rest, each group is sorted and reversed, and
 * the joined list is posted to the main thread. A strong match is a participant number or cached
 * name equal to the query, or a display label that equals or contains the query. Any other mode
 * starts voicemail playback once the voicemail file exists; otherwise it schedules the fragment's
 * progress updater one second later.
 */
package com.obnedor.line2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.util.PhoneNumber;

import app.database.CommDatabase;
import app.database.ContactResolver;
import app.database.Conversation;
import app.database.Message2;

final class MessagesSearchTask implements Runnable {

    public final int action;

    final Fragment fragment;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ArrayList<Message2> conversations;
                // This holds every message found for the query. Matches are removed from it later,
                // so in the end it holds only the non-matching rest.
                conversations = MessagesFragment.findConversations((MessagesFragment) fragment, MessagesFragment.searchQuery);
                String query = MessagesFragment.searchQuery;
                ArrayList<Message2> matches = new ArrayList<>();
                for (Message2 message : conversations) {
                    HashSet hashset = message.getRecipientSet();
                    Conversation conversation = CommDatabase.getInstance().getConversation(message.getConversationId());
                    // The number built from the conversation title is dropped first, so it cannot
                    // count as a participant match.
                    hashset.remove(new PhoneNumber(conversation.getTitle()));
                    Iterator iterator = hashset.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            PhoneNumber number = (PhoneNumber) iterator.next();
                            // A leading plus is stripped once before an exact comparison, so query
                            // "123" matches "+123" but not "+1234".
                            if (!number.getRawNumber().replaceFirst("\\+", "").equals(query)) {
                                String contactName = ContactResolver.getInstance().getCachedName(number);
                                // A recipient that matches neither by number nor by cached name
                                // moves on to the next recipient. An exact match on either falls
                                // through to add the message.
                                if (contactName == null || !contactName.equals(query)) {
                                    continue;
                                }
                            }
                        } else {
                            String name = message.getDisplayLabel();
                            // With every recipient checked and no usable label, the message stays
                            // in the non-matching group.
                            if (name == null || name.isEmpty()) {
                                break;
                            }
                            if (!name.equals(query)) {
                                // the query must appear in the name as a whole word
                                int i = name.indexOf(query);
                                // True means the message is skipped. It holds unless the query
                                // sits at the start of the label followed by a space, or later in
                                // the label after a space and followed by a space or the end. For
                                // the label "Ann Lee", "Ann" and "Lee" match but "An" does not.
                                // Only the first occurrence returned by indexOf is tested.
                                if (i == 0
                                        ? query.length() >= name.length() || query.length() + i >= name.length()
                                        || name.charAt(query.length()) != ' ' || name.charAt(query.length() + i) != ' '
                                        && query.length() + i != name.length()
                                        : i <= -1 || name.charAt(i - 1) != ' '
                                        || query.length() + i > name.length() || query.length() + i != name.length()
                                        && name.charAt(query.length() + i) != ' ') {
                                    break;
                                }
                            }
                        }
                        // Reached through either a recipient match or a label match. The break
                        // right after it adds each message at most once.
                        matches.add(message);
                        break;
                    }
                }
                // removeAll leaves only non-matches. Both groups are sorted and then reversed, so
                // each runs in the reverse of Message2's natural order, with matches first.
                conversations.removeAll(matches);
                Collections.sort(matches);
                Collections.reverse(matches);
                Collections.sort(conversations);
                Collections.reverse(conversations);
                matches.addAll(conversations);
                Line2App.postToMain(new MessagesRefreshTask(this, matches));
                break;
            default:
                boolean fileExists = false;
                try {
                    // A null voicemail, or an IOException from getFile, is treated as a missing
                    // file.
                    if(((VoicemailPlayerFragment)fragment).voicemail != null) {
                        fileExists = ((VoicemailPlayerFragment)fragment).voicemail.getFile().exists();
                    }
                } catch(IOException ioexception) { }
                if(fileExists) {
                    ((VoicemailPlayerFragment)fragment).startPlayback();
                } else {
                    // While the file is missing, playback does not start; the fragment's
                    // progressUpdater is scheduled 1000 ms later instead.
                    Line2App.scheduleDelayed(((VoicemailPlayerFragment)fragment).progressUpdater, 1000L);
                }
                break;
        }
    }

    public MessagesSearchTask(Fragment fragment, int i){
        action = i;
        this.fragment = fragment;
    }
}
