/*
 * Handles testModeExit by passing the event, without its arguments, to the app state manager. It
 * emits a test-mode-exited event only if test mode is no longer reported.
 */
package sdk.pendo.io.socketevents;

import org.json.JSONObject;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.events.SocketEvent;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.socket.SocketManager;
import sdk.pendo.io.state.AppStateManager;
import sdk.pendo.io.state.StateEvent;

/**
 * The type testModeExit handler.
 */
public final class TestModeExitHandler implements SocketCallback {

    private void sendTestModeExitedEvent() {
        JSONObject eventObj = new JSONObject();
        SocketManager.fillEventData(eventObj,true);
        SocketManager.emit(SocketEvent.EVENT_TEST_MODE_EXITED.getEventName(), eventObj);
    }

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got testModeExit");

        AppStateManager.getInstance().handleEvent(StateEvent.EVENT_TEST_MODE_EXIT);

        // This is checked after handling, so the exit is confirmed only when the state manager
        // actually left test mode.
        if(!AppStateManager.getInstance().isInTestMode()) {
            sendTestModeExitedEvent();
        }
    }
}
