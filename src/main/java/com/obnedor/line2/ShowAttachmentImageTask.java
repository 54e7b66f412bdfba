/*
 * Main-thread step of ComposeAttachmentTask type 0: puts the decoded thumbnail on the compose
 * fragment's message view and refreshes the send button.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;

final class ShowAttachmentImageTask implements Runnable {
    final Bitmap bitmap;

    final ComposeAttachmentTask task;

    ShowAttachmentImageTask(ComposeAttachmentTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // When messageView is null the bitmap is dropped and the send button is left as it is.
        if (((ComposeMessageFragment) this.task.target).messageView != null) {
            ((ComposeMessageFragment) this.task.target).messageView.setAttachmentImage(this.bitmap);
            ComposeMessageFragment.refreshSendButton((ComposeMessageFragment) this.task.target);
        }
    }
}
