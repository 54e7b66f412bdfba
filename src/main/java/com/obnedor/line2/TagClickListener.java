/*
 * Opens the attachment of the message stored as the clicked view's tag, through the adapter's
 * fragment; the tag must be a Message2 or the cast throws.
 */
package com.obnedor.line2;

import android.view.View;

import app.database.Message2;

final class TagClickListener implements View.OnClickListener {
    final ConversationAdapter adapter;

    TagClickListener(ConversationAdapter conversationAdapter) {
        this.adapter = conversationAdapter;
    }

    @Override
    public final void onClick(View view) {
        Message2 message2 = (Message2) view.getTag();
        this.adapter.fragment.openAttachment(message2);
    }
}
