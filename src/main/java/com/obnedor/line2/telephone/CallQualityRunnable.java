/*
 * Runnable holding a rating and reason pair from construction, which it hands to CallManager's
 * call-quality handler when run.
 */
package com.obnedor.line2.telephone;

final class CallQualityRunnable implements Runnable {
    final int rating;
    final int reason;

    CallQualityRunnable(final int rating, final int reason) {
        this.rating = rating;
        this.reason = reason;
    }

    @Override
    public final void run() {
        CallManager.getInstance().onCallQualityChange(rating, reason);
    }
}
