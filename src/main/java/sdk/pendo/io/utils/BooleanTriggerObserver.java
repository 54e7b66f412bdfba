/*
 * Resets the session timer whenever a Boolean value arrives, whatever that value is.
 */
package sdk.pendo.io.utils;

import sdk.pendo.io.functions.Consumer;

class BooleanTriggerObserver implements Consumer<Boolean> {

    @Override
    public void accept(Boolean bool) {
        PersistenceUtils.resetSessionTimer();
    }
}
