/*
 * Runs a deferred attachment step for a conversation screen. It takes a content resolver from the
 * fragment's host activity and passes it to the shared attachment helper, together with the stored
 * uri and MIME type.
 */
package com.obnedor.line2;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.util.AttachmentUtils;

/**
 * Hands the attachment uri and type to the fragment's attachment callback
 */
final class AttachmentPreviewTask implements Runnable {

    /**
     * Uri of the attachment
     */
    final Uri uri;
    final ConversationFragment holder;
    final String mimeType;

    AttachmentPreviewTask(ConversationFragment conversationFragment, String mimeType, Uri uri) {
        holder = conversationFragment;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    @Override
    public final void run() {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity. This task must therefore run while the conversation screen is still attached.
        FragmentActivity fragmentActivity = holder.requireActivity();
        ContentResolver contentResolver = fragmentActivity.getContentResolver();
        String mimeType = this.mimeType;
        AttachmentUtils.prepareAttachment(contentResolver, uri, holder.attachmentCallback, mimeType);
    }
}
