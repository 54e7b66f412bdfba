/*
 * Runnable that forwards a FileNotFoundException from opening an attachment Uri to the
 * MediaConversionCallback's onFailure, with a developer message and a user-facing message.
 */
package com.obnedor.line2.util;

import java.io.FileNotFoundException;

final class UriOpenErrorTask implements Runnable {
    final MediaConversionCallback owner;
    final FileNotFoundException exception;

    UriOpenErrorTask (final MediaConversionCallback owner, final FileNotFoundException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.owner.onFailure("Problem opening Uri", exception, "There was a problem reading the attachment file");
    }
}
