/*
 * Decodes the conversation draft's attachment into a bitmap about 96dp tall and posts it to the
 * main thread in an AttachmentImageTask with mode 0.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;

import com.obnedor.line2.util.BitmapUtils;
import app.ui.AppStyles;

final class LoadConversationImageTask implements Runnable {
    final ConversationFragment fragment;

    LoadConversationImageTask(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ConversationFragment conversationFragment = this.fragment;
        // Requires draft.attachment to be non-null and the fragment to be attached, since
        // requireActivity supplies the dp conversion.
        String absolutePath = conversationFragment.draft.attachment.getAbsolutePath();
        Bitmap bitmap = BitmapUtils.decodeFileSampledByHeight(AppStyles.dpToPx(conversationFragment.requireActivity(), 96.0f), absolutePath);
        Line2App.postToMain(new AttachmentImageTask(0, this, bitmap));
    }
}
