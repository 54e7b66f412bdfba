/*
 * Runnable that deletes the conversation with the stored conversation's thread id from the local
 * database when run.
 */
package com.obnedor.line2;

import app.database.CommDatabase;
import app.database.Conversation;

final class MarkConversationReadTask implements Runnable {
	final Conversation conversation;

	MarkConversationReadTask(Conversation c) {
		this.conversation = c;
	}

	public final void run() {
		CommDatabase.getInstance().deleteConversation(this.conversation.getThreadId());
	}
}
