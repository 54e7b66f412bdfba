/*
 * Runnable that passes an IOException from staging image data to the MediaConversionCallback's
 * onFailure, along with a developer message and a user-facing message.
 */
package com.obnedor.line2.util;

import java.io.IOException;

final class StagingErrorTask implements Runnable {
    final MediaConversionCallback owner;
    final IOException exception;

    StagingErrorTask (final MediaConversionCallback owner, final IOException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.owner.onFailure("Problem staging image data", exception, "There was a problem reading the attachment file");
    }
}
