/*
 * Asks the softphone to reject one call id, always passing 1 as the second argument of reject.
 */
package com.obnedor.line2.telephone;

final class RejectCallTask implements Runnable {
    final Softphone softphone;
    final int callId;

    RejectCallTask(Softphone softphone, int callId) {
        this.softphone = softphone;
        this.callId = callId;
    }

    @Override
    public final void run() {
        softphone.reject(callId, 1);
    }
}
