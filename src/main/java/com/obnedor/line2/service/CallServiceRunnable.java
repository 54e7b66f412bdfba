/*
 * Holds the service and an action code; run acts only on 0 and ignores any other action code.
 */
package com.obnedor.line2.service;

/**
 * Runs Line2CallService's work off the main thread; action 0, the only one, moves the service to
 * the foreground with the in-call notification.
 */
final class CallServiceRunnable implements Runnable {
    /**
     * Package-private fields that only run reads.
     */
    final Line2CallService service;
    final int action;

    CallServiceRunnable(Line2CallService service, int action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 0) {
            Line2CallService.startForegroundForCall(service);
        }
    }
}
