/*
 * Wraps a DownloadRequest so its callback's onComplete can run later as a posted Runnable.
 */
package com.obnedor.line2.util;

final class NotifyCompleteRunnable implements Runnable {
    final DownloadRequest task;

    NotifyCompleteRunnable(DownloadRequest param) {
        task = param;
    }

    public void run() {
        task.callback.onComplete();
    }
}
