/*
 * Starts and stops the periodic session-duration saver as the app changes lifecycle state. Going
 * to background sets the shared background flag and disposes the timer subscription stored in
 * PersistenceUtils. Returning to foreground subscribes a SessionTickObserver to the timer
 * observable only when no subscription is stored, then clears the flag. Other lifecycle states are
 * ignored.
 */
package sdk.pendo.io.utils;

import sdk.pendo.io.disposables.Disposable;
import sdk.pendo.io.observers.ObserverUtils;
import sdk.pendo.io.functions.Consumer;
import sdk.pendo.io.lifecycle.LifecycleState;

class SessionStateObserver implements Consumer<LifecycleState> {

    @Override
    public void accept(LifecycleState lifecycleState) {
        if (lifecycleState.equals(LifecycleState.IN_BACKGROUND)) {
            PersistenceUtils.getBackgroundFlag().set(true);
            Disposable sessionTimerSubscription = PersistenceUtils.getSessionTimerSubscription();
            if (sessionTimerSubscription != null) {
                sessionTimerSubscription.dispose();
                // Clearing the stored reference lets the next foreground event subscribe again.
                PersistenceUtils.setSessionTimerSubscription(null);
            }
        } else if (lifecycleState.equals(LifecycleState.IN_FOREGROUND)) {
            // The null check keeps repeated foreground events from stacking several timers.
            if (PersistenceUtils.getSessionTimerSubscription() == null) {
                PersistenceUtils.setSessionTimerSubscription(PersistenceUtils
                        .getTimerObservable().subscribe(ObserverUtils.createObserver(new
                                        SessionTickObserver(this),
                                "PersistenceUtils handle session duration storage observer")));
                // Cleared only when a new subscription is made, so a foreground event with a
                // subscription already stored leaves the flag untouched.
                PersistenceUtils.getBackgroundFlag().set(false);
            }
        }
    }
}
