/*
 * Reports an oversized GIF to the conversion callback with no exception and the same size message
 * used for other files.
 */
package com.obnedor.line2.util;

final class GifTooLargeRunnable
implements Runnable {
    final MediaConversionCallback host;

    GifTooLargeRunnable(MediaConversionCallback mediaConversionCallback) {
        this.host = mediaConversionCallback;
    }

    @Override
    public final void run() {
        this.host.onFailure("GIF file too large", null, "The attachment file size must be less than 1MB");
    }
}
