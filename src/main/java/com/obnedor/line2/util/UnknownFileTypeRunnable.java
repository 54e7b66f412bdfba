/*
 * Reports an unsupported attachment to the conversion callback, building the log message from the
 * extension and MIME type it was given.
 */
package com.obnedor.line2.util;

final class UnknownFileTypeRunnable
implements Runnable {
    final MediaConversionCallback host;
    final String extension;
    final String mimeType;

    UnknownFileTypeRunnable(MediaConversionCallback mediaConversionCallback, String extension, String mimeType) {
        this.host = mediaConversionCallback;
        this.extension = extension;
        this.mimeType = mimeType;
    }

    @Override
    public final void run() {
        // Both values are appended as given, so a null extension or MIME type appears as the text
        // null.
        StringBuilder stringBuilder = new StringBuilder("Unknown file type...extension=");
        stringBuilder.append(this.extension);
        stringBuilder.append(" mimeType=");
        stringBuilder.append(this.mimeType);
        this.host.onFailure(stringBuilder.toString(), null, "Unable to attach file.  The file type is either unknown or unsupported.");
    }
}
