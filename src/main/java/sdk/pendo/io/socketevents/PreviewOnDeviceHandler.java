/*
 * Handles previewOnDevice by forwarding the event with its arguments to the app state manager. It
 * then emits a preview-displayed event.
 */
package sdk.pendo.io.socketevents;

import org.json.JSONObject;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.events.SocketEvent;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.socket.SocketManager;
import sdk.pendo.io.state.StateEvent;
import sdk.pendo.io.state.AppStateManager;

public final class PreviewOnDeviceHandler implements SocketCallback {

    private void sendPreviewDisplayedEvent(boolean success) {
        if (success) {
            JSONObject eventObj = new JSONObject();
            SocketManager.fillEventData(eventObj,true);
            SocketManager.emit(SocketEvent.EVENT_PREVIEW_DISPLAYED.getEventName(), eventObj);
        }
    }

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got previewOnDevice");
        AppStateManager.getInstance().handleEventWithArgs(StateEvent.EVENT_PREVIEW_ON_DEVICE, args);
        // The argument is always true, so the displayed event is emitted after every
        // previewOnDevice, whatever state results.
        sendPreviewDisplayedEvent(true);
    }
}
