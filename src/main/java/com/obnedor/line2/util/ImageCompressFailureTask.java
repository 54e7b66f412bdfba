/*
 * Runnable reporting an image compression failure to the MediaConversionCallback, passing no
 * exception and the same messages as ImageCompressErrorTask.
 */
package com.obnedor.line2.util;

final class ImageCompressFailureTask implements Runnable {
    final MediaConversionCallback owner;

    ImageCompressFailureTask (final MediaConversionCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.onFailure("Unable to compress image", null, "There was a problem while trying to compress the attachment file");
    }
}
