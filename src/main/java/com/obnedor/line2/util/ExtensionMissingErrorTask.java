/*
 * Runnable that reports to the owning MediaConversionCallback that an attachment without a file
 * extension cannot be handled, passing no exception.
 */
package com.obnedor.line2.util;

final class ExtensionMissingErrorTask implements Runnable {
    final MediaConversionCallback owner;

    ExtensionMissingErrorTask (final MediaConversionCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.onFailure("Unable to handle file without extension", null, "There was a problem reading the attachment file");
    }
}
