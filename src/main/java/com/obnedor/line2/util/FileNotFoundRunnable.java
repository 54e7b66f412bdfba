/*
 * Reports an unreadable attachment Uri to the conversion callback with a log message, the
 * FileNotFoundException and a message meant for the user.
 */
package com.obnedor.line2.util;

import java.io.FileNotFoundException;

final class FileNotFoundRunnable
implements Runnable {
    final MediaConversionCallback host;
    final FileNotFoundException exception;

    FileNotFoundRunnable(MediaConversionCallback mediaConversionCallback, FileNotFoundException fileNotFoundException) {
        this.host = mediaConversionCallback;
        this.exception = fileNotFoundException;
    }

    @Override
    public final void run() {
        this.host.onFailure("Problem opening Uri", this.exception, "There was a problem reading the attachment file");
    }
}
