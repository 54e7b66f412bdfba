/*
 * Background task that decodes a staged attachment with BitmapUtils.decodeFileSampledByHeight. The
 * target is 96dp converted to pixels. It hands the bitmap to the main thread in an
 * AttachmentImageRunnable that carries this task.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;

import java.io.File;

import com.obnedor.line2.util.BitmapUtils;

import app.ui.AppStyles;

final class ThumbnailLoader implements Runnable {
    final AttachmentStagingCallback owner;
    final File file;

    ThumbnailLoader(AttachmentStagingCallback archivist, File file) {
        this.owner = archivist;
        this.file = file;
    }

    @Override
    public final void run() {
        String str = this.file.getAbsolutePath();
        Bitmap icon = BitmapUtils.decodeFileSampledByHeight(AppStyles.dpToPx(Line2App.getInstance(), 96.0f), str);
        Line2App.postToMain(new AttachmentImageRunnable(this, icon));
    }
}
