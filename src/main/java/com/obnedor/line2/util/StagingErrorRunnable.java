/*
 * Reports a failure while staging image data to the conversion callback with the IOException and a
 * message meant for the user.
 */
package com.obnedor.line2.util;

import java.io.IOException;

final class StagingErrorRunnable
implements Runnable {
    final MediaConversionCallback host;
    final IOException exception;

    StagingErrorRunnable(MediaConversionCallback mediaConversionCallback, IOException iOException) {
        this.host = mediaConversionCallback;
        this.exception = iOException;
    }

    @Override
    public final void run() {
        this.host.onFailure("Problem staging image data", this.exception, "There was a problem reading the attachment file");
    }
}
