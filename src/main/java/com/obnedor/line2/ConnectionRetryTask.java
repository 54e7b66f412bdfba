/*
 * Delayed task scheduled by LoginResultCallback after a connection error; it calls
 * setCallWaiting(false) on that callback's account.
 */
package com.obnedor.line2;

final class ConnectionRetryTask implements Runnable {
    final LoginResultCallback owner;

    ConnectionRetryTask(LoginResultCallback loginResultCallback) {
        this.owner = loginResultCallback;
    }

    @Override
    public final void run() {
        this.owner.account.setCallWaiting(false);
    }
}
