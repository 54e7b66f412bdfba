/*
 * Pushes a loaded conversation list into the static views of MessagesFragment. It applies the
 * current search query as the filter and shows either the list or the empty text.
 */
package com.obnedor.line2;

import java.util.ArrayList;

final class MessagesRefreshTask implements Runnable {
    final ArrayList conversations;

    /**
     * The runnable argument is not stored; only the list is kept.
     */
    public MessagesRefreshTask(Runnable runnable, ArrayList conversations) {
        this.conversations = conversations;
    }

    @Override
    public final void run() {
        // The views are updated only when the adapter, list and empty text are all non-null, but
        // resetState runs either way. Visibility 8 is View.GONE and 0 is View.VISIBLE.
        if (!(MessagesFragment.adapter == null || MessagesFragment.conversationList == null || MessagesFragment.emptyText == null)) {
            MessagesFragment.adapter.setFilterText(MessagesFragment.searchQuery);
            MessagesFragment.adapter.setConversations(this.conversations);
            if (this.conversations.isEmpty()) {
                MessagesFragment.conversationList.setVisibility(8);
                MessagesFragment.emptyText.setVisibility(0);
            } else {
                MessagesFragment.conversationList.setVisibility(0);
                MessagesFragment.emptyText.setVisibility(8);
            }
            MessagesFragment.emptyLayout.setVisibility(8);
        }
        MessagesFragment.resetState();
    }
}
