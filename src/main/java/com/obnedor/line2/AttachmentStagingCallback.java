/*
 * Receives the result of staging a media attachment for a conversation fragment's draft. On
 * failure it logs the short error and shows the long one in a toast. On success it stores the file
 * and the second argument, as the MIME type, in the draft. It then picks a preview from the
 * position code: 0 gets a thumbnail decoded off the main thread, 1 shows the file itself, and 2 to
 * 9 show a type icon.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import com.obnedor.line2.util.AttachmentUtils;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.MediaConversionCallback;

final class AttachmentStagingCallback implements MediaConversionCallback {
    final ConversationFragment fragment;

    AttachmentStagingCallback(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public final void onFailure(String errorShort, IOException e, String errorLong) {
        FileLogger.logWarning("attachmentStagingFailed " + errorShort);
        if (e != null) {
            FileLogger.logThrowable("imageStaging exception", e);
        }
        Toast.makeText(this.fragment.requireActivity(), errorLong, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onConverted(File file, String path, int position) {
        this.fragment.draft.attachment = file;
        this.fragment.draft.mimeType = path;
        // This method enables the send button only on the 1 and 2–9 paths, and only when the
        // conversation view exists; any other code leaves the draft set with no preview.
        switch (position) {
            case 0:
                // ThumbnailLoader decodes on a background thread and posts the bitmap back to the
                // main thread, so nothing here touches the view for this case.
                Line2App.postToBackground(new ThumbnailLoader(this, file));
                return;
            case 1:
                if (this.fragment.conversationView != null) {
                    this.fragment.conversationView.setAttachmentImage(file);
                    // This is break rather than return, so control reaches the send-button line
                    // after the switch.
                    break;
                }
                return;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                if (this.fragment.conversationView != null) {
                    Bitmap icon = AttachmentUtils.getTypeIcon(position);
                    this.fragment.conversationView.setAttachmentImage(icon);
                    break;
                }
                return;
            default:
                return;
        }
        this.fragment.conversationView.getSendButton().setEnabled(true);
    }
}
