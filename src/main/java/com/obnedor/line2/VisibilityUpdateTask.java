/*
 * Shows the more label only when the message text lays out to exactly four lines. getLineCount is
 * 0 until the TextView is laid out, so this must run after layout.
 */
package com.obnedor.line2;

final class VisibilityUpdateTask implements Runnable {
    final VoicemailViewHolder owner;

    VisibilityUpdateTask(VoicemailViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.messageText.getLineCount() == 4) {
            owner.moreText.setVisibility(0);
        } else {
            owner.moreText.setVisibility(8);
        }
    }
}
