/*
 * Deactivates audio for one call id; if the softphone never created its audio object, there is
 * nothing to stop and it returns.
 */
package com.obnedor.line2.telephone;

final class AudioStopTask implements Runnable {
    final Softphone softphone;
    final int callId;

    AudioStopTask(Softphone softphone, int callId) {
        this.softphone = softphone;
        this.callId = callId;
    }

    @Override
    public final void run() {
        if (softphone.audio == null) {
            return;
        }
        softphone.audio.deactivate(callId);
    }
}
