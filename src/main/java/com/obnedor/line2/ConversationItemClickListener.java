/*
 * Opens a message's attachment on click. The Message2 comes from the clicked view's tag, so the
 * adapter must set that tag before the view can be clicked.
 */
package com.obnedor.line2;

import android.view.View;

import app.database.Message2;

final class ConversationItemClickListener implements View.OnClickListener {
    final ConversationAdapter owner;

    ConversationItemClickListener(ConversationAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(View view) {
        Message2 message = (Message2) view.getTag();
        this.owner.fragment.openAttachment(message);
    }
}
