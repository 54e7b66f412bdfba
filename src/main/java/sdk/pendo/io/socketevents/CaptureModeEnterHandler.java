/*
 * Handles the captureModeEnter socket event. It feeds the event to the app state manager. Only if
 * the state then reads capture mode does it emit a capture-mode-entered event through
 * SocketManager and dismiss visible guides.
 */
package sdk.pendo.io.socketevents;

import org.json.JSONObject;

import sdk.pendo.io.actions.GuidesActionsManager;
import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.events.SocketEvent;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.socket.SocketManager;
import sdk.pendo.io.state.AppState;
import sdk.pendo.io.state.AppStateManager;
import sdk.pendo.io.state.StateEvent;

public final class CaptureModeEnterHandler implements SocketCallback {

    private void sendCaptureModeEnteredEvent() {
        JSONObject eventObj = new JSONObject();
        SocketManager.fillEventData(eventObj,true);
        SocketManager.emit(SocketEvent.EVENT_CAPTURE_MODE_ENTERED.getEventName(), eventObj);
    }

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got: captureModeEnter");

        AppStateManager.getInstance().handleEvent(StateEvent.EVENT_CAPTURE_MODE_ENTER);
        // The check runs after handleEvent, so nothing is confirmed when the transition did not
        // end in capture mode.
        if(AppStateManager.getInstance().getState().equals(AppState.STATE_CAPTURE_MODE)) {
            sendCaptureModeEnteredEvent();

            // Guides are dismissed only once the guides manager has been initialised.
            if (GuidesActionsManager.isInited()) {
                GuidesActionsManager.getInstance().dismissVisibleGuides();
            }
        }
    }
}
