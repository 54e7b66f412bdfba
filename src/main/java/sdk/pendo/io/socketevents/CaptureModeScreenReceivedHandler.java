/*
 * Logs a captureModeScreenReceived socket event and forwards it to the app state manager without
 * its arguments; nothing is emitted back.
 */
package sdk.pendo.io.socketevents;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.state.AppStateManager;
import sdk.pendo.io.state.StateEvent;

public final class CaptureModeScreenReceivedHandler implements SocketCallback {

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got: captureModeScreenRecieved");

        AppStateManager.getInstance().handleEvent(StateEvent.EVENT_CAPTURE_MODE_SCREEN_RECEIVED);
    }
}
