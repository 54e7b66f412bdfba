/*
 * Saves the session duration through PersistenceUtils on every timer tick, whatever value the tick
 * carries.
 */
package sdk.pendo.io.utils;

import sdk.pendo.io.functions.Consumer;

class SessionTickObserver implements Consumer<Long> {

    final SessionStateObserver owner;

    SessionTickObserver(SessionStateObserver owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Long aLong) {
        PersistenceUtils.saveSessionDuration();
    }
}
