/*
 * On socket connect, emits an empty dummySocketEvent and marks the socket connected. It then hands
 * the connect event and its arguments to the app state manager.
 */
package sdk.pendo.io.socketevents;

import org.json.JSONObject;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.socket.SocketManager;
import sdk.pendo.io.state.AppStateManager;
import sdk.pendo.io.state.StateEvent;

public final class ConnectedHandler implements SocketCallback {

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got Connected");

        JSONObject eventObj = new JSONObject();
        SocketManager.emit("dummySocketEvent", eventObj);

        AppStateManager.getInstance();
        // The connected flag is set before the state event, so the state handling already sees the
        // socket as connected.
        AppStateManager.setSocketConnected(true);
        AppStateManager.getInstance().handleEventWithArgs(StateEvent.EVENT_SOCKET_CONNECTED, args);
    }
}
