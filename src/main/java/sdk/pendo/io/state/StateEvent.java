/*
 * Events posted to the state machine to drive its transitions: socket connection changes, pairing
 * updates, capture, preview, test and debug mode entry and exit, and a reset.
 */
package sdk.pendo.io.state;

import sdk.pendo.io.fsm.EventType;

public enum StateEvent implements EventType {

    EVENT_SOCKET_CONNECTED,
    EVENT_SOCKET_DISCONNECTED,
    EVENT_PAIR_MODE_UPDATE,
    EVENT_CAPTURE_MODE_ENTER,
    EVENT_CAPTURE_MODE_EXIT,
    EVENT_CAPTURE_MODE_SCREEN_CAPTURED,
    EVENT_CAPTURE_MODE_SCREEN_RECEIVED,

    EVENT_PREVIEW_ON_DEVICE,
    EVENT_PREVIEW_DISPLAYED,

    EVENT_TEST_MODE_ENTER,
    EVENT_TEST_MODE_EXIT,

    EVENT_RESET_STATE,

    EVENT_DEBUG_MODE_ENTER,
    EVENT_DEBUG_MODE_EXIT;
}
