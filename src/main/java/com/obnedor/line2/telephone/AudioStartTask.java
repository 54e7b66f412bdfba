/*
 * Makes sure the softphone has an audio object, creating one on first use, and then activates
 * audio for one call id.
 */
package com.obnedor.line2.telephone;

final class AudioStartTask implements Runnable {
    final Softphone softphone;
    final int callId;

    AudioStartTask(Softphone softphone, int callId) {
        this.softphone = softphone;
        this.callId = callId;
    }

    @Override
    public final void run() {
        if (softphone.audio == null) {
            softphone.audio = new SoftphoneAudio(softphone);
        }
        softphone.audio.activate(callId);
    }
}
