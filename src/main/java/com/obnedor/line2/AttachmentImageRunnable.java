/*
 * Shows a loaded bitmap as the attachment preview in the conversation view, reached through the
 * ThumbnailLoader's owner chain, then re-enables the send button.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;

final class AttachmentImageRunnable implements Runnable {
    final ThumbnailLoader owner;
    final Bitmap bitmap;

    AttachmentImageRunnable(ThumbnailLoader thumbnailLoader, Bitmap bitmap) {
        super();
        this.owner = thumbnailLoader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The view can be gone by the time this runs, so the update is skipped when it is null.
        if(owner.owner.fragment.conversationView == null) {
            return;
        }
        owner.owner.fragment.conversationView.setAttachmentImage(bitmap);
        owner.owner.fragment.conversationView.getSendButton().setEnabled(true);
    }
}
