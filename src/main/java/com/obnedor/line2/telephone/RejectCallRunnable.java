/*
 * Runnable that rejects the softphone call with the stored id, passing 1 as reject's second
 * argument.
 */
package com.obnedor.line2.telephone;

final class RejectCallRunnable implements Runnable {
    final Softphone softphone;
    final int callId;

    RejectCallRunnable(final Softphone softphone, final int callId) {
        super();
        this.softphone = softphone;
        this.callId = callId;
    }

    @Override
    public final void run() { softphone.reject(callId, 1); }
}
