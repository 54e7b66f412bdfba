package com.obnedor.line2.telephone;

import com.obnedor.line2.util.FileLogger;

import com.obnedor.line2.events.ConferenceCreatedEvent;

/**
 * Moves the calls on softphone lines 1 and 2 into a newly created conference; it runs on the call
 * thread.
 */
final class ConferenceTransferTask implements Runnable {
    final CallManagerDelegate delegate;
    final ConferenceCreatedEvent event;

    ConferenceTransferTask(CallManagerDelegate callManagerDelegate, ConferenceCreatedEvent conferenceCreatedEvent) {
        this.delegate = callManagerDelegate;
        this.event = conferenceCreatedEvent;
    }

    public final void run() {
        PhoneCall phoneCall = (PhoneCall) this.delegate.manager.mSoftphoneCalls.get(1);
        PhoneCall secondCall = (PhoneCall) this.delegate.manager.mSoftphoneCalls.get(2);
        // The conference number is stored before the transfers start. A failed transfer is only
        // logged, and the other line is still tried.
        this.delegate.manager.conferenceNumberToJoin = this.event.conferenceNumber;
        if (phoneCall != null && this.delegate.manager.softphone.transfer(phoneCall.getLineId(), this.event.conferenceNumber) != 0) {
            FileLogger.logVerbose("Unable to transfer call on line " + phoneCall.getLineId() + " to conference " + this.event.conferenceNumber);
        }
        if (secondCall != null && this.delegate.manager.softphone.transfer(secondCall.getLineId(), this.event.conferenceNumber) != 0) {
            FileLogger.logVerbose("Unable to transfer call on line " + secondCall.getLineId() + " to conference " + this.event.conferenceNumber);
        }
    }
}
