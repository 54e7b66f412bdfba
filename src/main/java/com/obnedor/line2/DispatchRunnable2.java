/*
 * Runs one of two deferred calls chosen by kind; target and argument must match the kind, or the
 * casts throw ClassCastException.
 */
package com.obnedor.line2;

import com.obnedor.line2.events.VoicemailDeletedEvent;

final class DispatchRunnable2 implements Runnable {
    public final int kind;
    final Object target;
    final Object argument;

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 needs a MessageManager target and a VoicemailDeletedEvent argument; any other
            // kind needs a CallSoundManager and a String.
            case 0:
                ((MessageManager) this.target).updateVoicemailNotificationAsync(((VoicemailDeletedEvent) this.argument).accountNumber, false);
                return;
            default:
                ((CallSoundManager) this.target).scheduleIncomingCallAlert((String) this.argument);
                return;
        }
    }

    public DispatchRunnable2(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }
}
