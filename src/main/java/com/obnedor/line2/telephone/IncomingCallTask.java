/*
 * Reports an incoming call with its numbers, display name and extra string to CallManager, then
 * accepts it on the softphone. CallManager is told first, so it has recorded the call before
 * accept runs.
 */
package com.obnedor.line2.telephone;

final class IncomingCallTask implements Runnable {
    final Softphone softphone;
    final int callId;
    final String remoteNumber;
    final String localNumber;
    final String displayName;
    final String extra;

    IncomingCallTask(Softphone softphone, int callId, String remoteNumber, String localNumber, String displayName, String extra) {
        this.softphone = softphone;
        this.callId = callId;
        this.remoteNumber = remoteNumber;
        this.localNumber = localNumber;
        this.displayName = displayName;
        this.extra = extra;
    }

    @Override
    public final void run() {
        CallManager.getInstance().onIncomingCall(callId, remoteNumber, localNumber, displayName, extra);
        softphone.accept(callId);
    }
}
