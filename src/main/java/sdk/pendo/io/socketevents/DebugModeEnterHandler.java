/*
 * Handles debugModeEnter by feeding the event to the app state manager. It emits a
 * debug-mode-entered event only when the resulting state is debug mode.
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

public final class DebugModeEnterHandler implements SocketCallback {

    private void sendDebugModeEnteredEvent() {
        JSONObject eventObj = new JSONObject();
        SocketManager.fillEventData(eventObj,true);
        SocketManager.emit(SocketEvent.EVENT_DEBUG_MODE_ENTERED.getEventName(), eventObj);
    }

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got: debugModeEnter");
        AppStateManager.getInstance().handleEvent(StateEvent.EVENT_DEBUG_MODE_ENTER);
        // The state is read after the event is handled; if the state manager did not move into
        // debug mode, no confirmation goes out.
        if(AppStateManager.getInstance().getState().equals(AppState.STATE_DEBUG_MODE)) {
            sendDebugModeEnteredEvent();
        }
    }
}
