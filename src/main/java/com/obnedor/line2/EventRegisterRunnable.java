/*
 * Registers one subscriber object with the app-wide event bus. Any Exception or other Throwable is
 * logged and swallowed, so a failed registration never propagates out of run.
 */
package com.obnedor.line2;

import com.obnedor.line2.util.FileLogger;

final class EventRegisterRunnable implements Runnable {

    final Object event;

    EventRegisterRunnable(Object obj) {
        this.event = obj;
    }

    @Override
    public final void run() {
        String message;
        Throwable e;
        try {
            Line2App.instance.eventBus.register(event);
        } catch (Exception e2) {
            e = e2;
            message = "Unexpected exception encountered while registering an event";
            FileLogger.logThrowable(message, e);
        } catch (Throwable e3) {
            e = e3;
            message = "Unexpected throwable encountered while registering an event";
            FileLogger.logThrowable(message, e);
        }
    }
}
