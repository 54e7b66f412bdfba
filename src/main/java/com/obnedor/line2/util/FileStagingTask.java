/*
 * Runnable that holds a staged file and its display name until run, then hands both to the
 * MediaConversionCallback's onConverted with 0 as the third argument.
 */
package com.obnedor.line2.util;

import java.io.File;

final class FileStagingTask implements Runnable {
    final MediaConversionCallback owner;
    final File file;
    final String displayName;

    FileStagingTask(final MediaConversionCallback owner, final File file, final String displayName) {
        this.owner = owner;
        this.file = file;
        this.displayName = displayName;
    }

    @Override
    public final void run() {
        this.owner.onConverted(this.file, displayName, 0);
    }
}
