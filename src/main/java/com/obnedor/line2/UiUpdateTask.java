/*
 * Runnable with two jobs picked by taskType, casting target and payload for each job. Type 0 marks
 * a conversation read: it fetches the unread message ids, reports them through the account's
 * client, marks the thread read locally and posts a viewed event if any rows changed. Any other
 * type pushes a filtered list into the group messages screen's static views, shows either the list
 * or the empty text, and then resets the selection.
 */
package com.obnedor.line2;

import android.view.View;

import app.database.CommDatabase;
import app.database.Conversation;
import com.obnedor.line2.events.ConversationViewedEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

final class UiUpdateTask implements Runnable {

    /**
     * An Account for type 0 and a GroupFilterTask for any other type.
     */
    final Object target;

    /**
     * A Conversation for type 0 and an ArrayList of items otherwise.
     */
    final Serializable payload;

    public final int taskType;

    public UiUpdateTask(Object target, Serializable payload, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                LinkedList<Long> ids = CommDatabase.getInstance().getUnreadMessageIds(((Conversation) this.payload).getThreadId());
                // An empty list means nothing is unread, so no request is sent and no event is
                // posted.
                if (!ids.isEmpty()) {
                    ((Account) this.target).client.setOldMessages(ids).send();
                    // The event is posted only when the local update changed at least one row.
                    if (CommDatabase.getInstance().markConversationRead(((Conversation) this.payload).getThreadId()) != 0) {
                        Line2App.postEvent(new ConversationViewedEvent(((Account) this.target).accountNumber, (Conversation) this.payload));
                    }
                }
                break;
            }

            default: {
                // When any of these static views is null, only the selection reset below runs.
                if (GroupMessagesFragment.messageAdapter != null && GroupMessagesFragment.listView != null && GroupMessagesFragment.emptyTextView != null) {
                    GroupMessagesFragment.messageAdapter.setFilter(((GroupFilterTask) this.target).fragment.filterText);
                    GroupMessagesFragment.messageAdapter.setItems((ArrayList) this.payload);
                    // Example: an empty result hides the list and shows the empty text.
                    if (!((ArrayList) this.payload).isEmpty()) {
                        GroupMessagesFragment.listView.setVisibility(View.VISIBLE);
                        GroupMessagesFragment.emptyTextView.setVisibility(View.GONE);
                    } else {
                        GroupMessagesFragment.listView.setVisibility(View.GONE);
                        GroupMessagesFragment.emptyTextView.setVisibility(View.VISIBLE);
                    }
                    GroupMessagesFragment.emptyLayout.setVisibility(View.GONE);
                }

                GroupMessagesFragment.resetSelection();
                break;
            }
        }
    }
}
