/*
 * Hands a staged GIF file to the conversion callback as a successful result with MIME type
 * image/gif and 1 as its third argument.
 */
package com.obnedor.line2.util;

import java.io.File;

final class GifStagingRunnable
implements Runnable {
    final MediaConversionCallback host;
    final File file;

    GifStagingRunnable(MediaConversionCallback mediaConversionCallback, File file) {
        this.host = mediaConversionCallback;
        this.file = file;
    }

    @Override
    public final void run() {
        this.host.onConverted(this.file, "image/gif", 1);
    }
}
