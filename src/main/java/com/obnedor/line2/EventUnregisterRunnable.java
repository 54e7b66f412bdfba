/*
 * Removes one subscriber object from the app-wide event bus. Any Exception or other Throwable is
 * logged and swallowed, so callers of run never see the failure.
 */
package com.obnedor.line2;

import com.obnedor.line2.util.FileLogger;

final class EventUnregisterRunnable implements Runnable {

    final Object event;

    EventUnregisterRunnable(Object obj) {
        this.event = obj;
    }

    @Override
    public final void run() {
        String message;
        Throwable e;
        try {
            Line2App.instance.eventBus.unregister(event);
        } catch (Exception e2) {
            e = e2;
            message = "Unexpected exception encountered while unregistering an event";
            FileLogger.logThrowable(message, e);
        } catch (Throwable e3) {
            e = e3;
            message = "Unexpected throwable encountered while unregistering an event";
            FileLogger.logThrowable(message, e);
        }
    }
}
