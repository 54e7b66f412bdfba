/*
 * Runnable that releases the given ToneGenerator when run, so freeing it can be deferred or posted
 * elsewhere.
 */
package com.obnedor.line2;

import android.media.ToneGenerator;

final class ToneGeneratorReleaser implements Runnable
{
    final ToneGenerator toneGenerator;

    ToneGeneratorReleaser(final ToneGenerator toneGenerator) {
        this.toneGenerator = toneGenerator;
    }

    @Override
    public final void run() {
        this.toneGenerator.release();
    }
}
