/*
 * Reports an oversized attachment to the conversion callback with no exception and a message meant
 * for the user.
 */
package com.obnedor.line2.util;

final class FileTooLargeRunnable
implements Runnable {
    final MediaConversionCallback host;

    FileTooLargeRunnable(MediaConversionCallback mediaConversionCallback) {
        this.host = mediaConversionCallback;
    }

    @Override
    public final void run() {
        this.host.onFailure("File too large", null, "The attachment file size must be less than 1MB");
    }
}
