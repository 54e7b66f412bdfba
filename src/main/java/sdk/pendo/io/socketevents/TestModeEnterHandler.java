/*
 * Handles testModeEnter by forwarding the event with its arguments to the app state manager. It
 * emits a test-mode-entered event only if the manager then reports test mode.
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
 * The type testModeEnter handler.
 */
public final class TestModeEnterHandler implements SocketCallback {

    private void sendTestModeEnteredEvent() {
        JSONObject eventObj = new JSONObject();
        SocketManager.fillEventData(eventObj,true);
        SocketManager.emit(SocketEvent.EVENT_TEST_MODE_ENTERED.getEventName(), eventObj);
    }

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got testModeEnter");
        AppStateManager.getInstance().handleEventWithArgs(StateEvent.EVENT_TEST_MODE_ENTER, args);
        // Unlike the exit handler, entry passes the socket arguments along. The check follows
        // handling, so an entry that was not accepted is not confirmed.
        if(AppStateManager.getInstance().isInTestMode()) {
            sendTestModeEnteredEvent();
        }
    }
}
