/*
 * Releases a softphone line and then, if the manager holds a pending conference number, dials it
 * with the given number. The pending number is cleared after that one dial, so it is used once.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.events.LineStatusChangedEvent;

final class FreeLineRunnable implements Runnable {

    final CallManagerDelegate owner;
    final LineStatusChangedEvent line;
    final String number;

    FreeLineRunnable(CallManagerDelegate owner, LineStatusChangedEvent line, String number) {
        this.owner = owner;
        this.line = line;
        this.number = number;
    }

    @Override
    public final void run() {
        FileLogger.logWarning("freeing line " + line.line);
        owner.manager.softphone.freeLine(line.line);
        if (owner.manager.conferenceNumberToJoin != null) {
            // The dial happens after freeLine returns, so the freed line can be taken by the new
            // call.
            owner.manager.placeCall(owner.manager.conferenceNumberToJoin, number, null);
            owner.manager.conferenceNumberToJoin = null;
        }
    }

}
