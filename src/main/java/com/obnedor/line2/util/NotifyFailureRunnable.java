/*
 * Wraps a DownloadRequest so that running it calls the callback's onFailure with the request's
 * attachment and account id.
 */
package com.obnedor.line2.util;

final class NotifyFailureRunnable implements Runnable {
    final DownloadRequest task;

    NotifyFailureRunnable(DownloadRequest param) {
        task = param;
    }

    public void run() {
        task.callback.onFailure(task.attachment, task.accountId);
    }
}
