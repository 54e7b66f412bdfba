/*
 * Rejects the given call id on the softphone, with 1 as the second argument of reject.
 */
package com.obnedor.line2.telephone;

final class RejectCallTaskCopy implements Runnable {
    final Softphone softphone;
    final int callId;

    RejectCallTaskCopy(Softphone softphone, int callId) {
        this.softphone = softphone;
        this.callId = callId;
    }

    @Override
    public final void run() {
        softphone.reject(callId, 1);
    }
}
