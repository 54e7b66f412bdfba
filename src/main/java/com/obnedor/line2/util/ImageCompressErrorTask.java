/*
 * Runnable that reports an image compression failure to the MediaConversionCallback through
 * onFailure, with a null exception and a user-facing message.
 */
package com.obnedor.line2.util;

final class ImageCompressErrorTask implements Runnable {
    final MediaConversionCallback owner;

    ImageCompressErrorTask (final MediaConversionCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.onFailure("Unable to compress image", null, "There was a problem while trying to compress the attachment file");
    }
}
