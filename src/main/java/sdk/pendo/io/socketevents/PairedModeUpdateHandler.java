/*
 * Handles pairedModeUpdate by forwarding the event with its arguments to the app state manager. It
 * then emits a paired-mode-updated event only when the state afterwards is paired.
 */
package sdk.pendo.io.socketevents;

import org.json.JSONObject;

import sdk.pendo.io.events.SocketEvent;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.socket.SocketManager;
import sdk.pendo.io.state.AppState;
import sdk.pendo.io.state.AppStateManager;
import sdk.pendo.io.state.StateEvent;

public final class PairedModeUpdateHandler extends BaseSocketHandler{

    public PairedModeUpdateHandler() {
    }

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got: pairedModeUpdate");
        AppStateManager.getInstance().handleEventWithArgs(StateEvent.EVENT_PAIR_MODE_UPDATE, args);
        // This is checked after the update is handled, so no confirmation is sent if the update
        // leaves the app outside the paired state.
        if(AppStateManager.getInstance().getState().equals(AppState.STATE_PAIRED)) {
            JSONObject eventObj = new JSONObject();
            SocketManager.fillEventData(eventObj,true);
            SocketManager.emit(SocketEvent.EVENT_PAIRED_MODE_UPDATED.getEventName(), eventObj);
        }
    }
}
