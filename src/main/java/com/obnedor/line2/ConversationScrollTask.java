/*
 * Jumps the conversation list to its last row by selecting index count minus one.
 */
package com.obnedor.line2;

final class ConversationScrollTask implements Runnable
{
	final ConversationFragment fragment;

	ConversationScrollTask(ConversationFragment fragmentRef)
	{
		this.fragment = fragmentRef;
	}

	public final void run()
	{
		fragment.conversationView.getListView().setSelection(fragment.conversationView.getListView().getCount() - 1);
	}
}
