/*
 * Handles debugModeExit by passing the event to the app state manager. It emits a
 * debug-mode-exited event only if the state afterwards is paired.
 */
package sdk.pendo.io.socketevents;

import org.json.JSONObject;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.events.SocketEvent;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.socket.SocketManager;
import sdk.pendo.io.state.AppState;
import sdk.pendo.io.state.AppStateManager;
import sdk.pendo.io.state.StateEvent;

/**
 * The type debugModeExit handler.
 */
public final class DebugModeExitHandler implements SocketCallback {

    private void sendDebugModeExitedEvent() {
        JSONObject eventObj = new JSONObject();
        SocketManager.fillEventData(eventObj,true);
        SocketManager.emit(SocketEvent.EVENT_DEBUG_MODE_EXITED.getEventName(), eventObj);
    }

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got: debugModeExit");

        AppStateManager.getInstance().handleEvent(StateEvent.EVENT_DEBUG_MODE_EXIT);

        // The exit counts as done only when the resulting state is paired; any other resulting
        // state sends nothing.
        if (AppStateManager.getInstance().getState().equals(AppState.STATE_PAIRED)) {
            sendDebugModeExitedEvent();
        }
    }
}
