/*
 * On socket disconnect, clears the connected flag first. It then passes the disconnect event and
 * its arguments to the app state manager.
 */
package sdk.pendo.io.socketevents;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.state.AppStateManager;
import sdk.pendo.io.state.StateEvent;

public final class DisconnectedHandler implements SocketCallback {

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got Disconnect");

        AppStateManager.getInstance();
        AppStateManager.setSocketConnected(false);
        AppStateManager.getInstance().handleEventWithArgs(StateEvent.EVENT_SOCKET_DISCONNECTED, args);
    }
}
