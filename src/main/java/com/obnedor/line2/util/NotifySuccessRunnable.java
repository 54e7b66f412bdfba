/*
 * Wraps a DownloadRequest so that running it calls the callback's onSuccess with the request's
 * attachment.
 */
package com.obnedor.line2.util;

final class NotifySuccessRunnable implements Runnable {
    final DownloadRequest task;

    NotifySuccessRunnable(DownloadRequest param) {
        task = param;
    }

    public void run() {
        task.callback.onSuccess(task.attachment);
    }
}
