/*
 * Runs one of two deferred actions chosen by type: type 0 finishes the action mode of a
 * ConfirmActionClickListener target, and any other type posts the target to the app's event bus.
 */
package com.obnedor.line2;

import com.obnedor.line2.util.FileLogger;

final class EventRunnable implements Runnable {
    public final int type;
    final Object target;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((ConfirmActionClickListener) this.target).actionMode.finish();
                return;
            default:
                // Both catches log and return, so a failure raised inside post, even a Throwable
                // that is not an Exception, never escapes run.
                try {
                    Line2App.instance.eventBus.post(this.target);
                    return;
                } catch (Exception ex) {
                    FileLogger.logThrowable("Unexpected exception encountered while dispatching event", ex);
                    return;
                } catch (Throwable th) {
                    FileLogger.logThrowable("Unexpected throwable encountered while dispatching event", th);
                    return;
                }
        }
    }

    public EventRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
