/*
 * Decodes a downscaled thumbnail of the draft's attachment file, sampled to about 96 dp of height,
 * and posts the bitmap back to the main thread inside a CallRecordDeleteTask of kind 1.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;

import com.obnedor.line2.util.BitmapUtils;
import app.ui.AppStyles;

final class AttachmentThumbnailTask implements Runnable {
    final ComposeMessageFragment fragment;

    AttachmentThumbnailTask(ComposeMessageFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        String absolutePath = fragment.draft.attachment.getAbsolutePath();
        // The 96 dp height is converted to pixels through requireActivity, which throws if the
        // fragment is no longer attached when this runs.
        final Bitmap bitmap = BitmapUtils.decodeFileSampledByHeight(AppStyles.dpToPx(fragment.requireActivity(), 96.0f), absolutePath);
        Line2App.postToMain(new CallRecordDeleteTask(1, this, bitmap));
    }
}
