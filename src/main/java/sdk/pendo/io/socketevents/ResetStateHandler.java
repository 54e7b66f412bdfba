/*
 * Logs a resetState socket event and forwards it, with its arguments, to the app state manager; no
 * reply is emitted.
 */
package sdk.pendo.io.socketevents;

import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.state.AppStateManager;
import sdk.pendo.io.state.StateEvent;

public final class ResetStateHandler extends BaseSocketHandler {
    public ResetStateHandler() {
    }

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got: resetState");
        AppStateManager.getInstance().handleEventWithArgs(StateEvent.EVENT_RESET_STATE, args);
    }
}
