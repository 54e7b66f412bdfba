/*
 * Runnable that tells the MediaConversionCallback an image had no MIME type, passing a null
 * exception and a user-facing read-problem message.
 */
package com.obnedor.line2.util;

final class MimeTypeMissingErrorTask implements Runnable {
    final MediaConversionCallback owner;

    MimeTypeMissingErrorTask (final MediaConversionCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.onFailure("No mime type found on image. Possibly corrupt?", null, "There was a problem reading the attachment file");
    }
}
