/*
 * Handles captureModeExit by passing the event to the app state manager. It then emits a
 * capture-mode-exited event through SocketManager only when the state no longer counts as capture
 * mode.
 */
package sdk.pendo.io.socketevents;

import org.json.JSONObject;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.events.SocketEvent;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.socket.SocketManager;
import sdk.pendo.io.state.AppStateManager;
import sdk.pendo.io.state.StateEvent;

public final class CaptureModeExitHandler implements SocketCallback {

    private void sendCaptureModeExitedEvent() {
        JSONObject eventObj = new JSONObject();
        SocketManager.fillEventData(eventObj,true);
        SocketManager.emit(SocketEvent.EVENT_CAPTURE_MODE_EXITED.getEventName(), eventObj);
    }

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got: captureModeExit");

        AppStateManager.getInstance().handleEvent(StateEvent.EVENT_CAPTURE_MODE_EXIT);

        // This is checked after the event is handled, so the exit is reported only if the state
        // manager actually left capture mode.
        if (!AppStateManager.getInstance().isInCaptureMode()) {
            sendCaptureModeExitedEvent();
        }
    }
}
