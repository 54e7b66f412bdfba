/*
 * Event carrying an optional payload that is set and read through static accessors; the int
 * constructor argument is ignored.
 */
package sdk.pendo.io.state;

import org.json.JSONObject;

import sdk.pendo.io.fsm.PendoEvent;

class JsonEvent extends PendoEvent {

    private Object payload;
    private JsonEvent() {
    }

    JsonEvent(int i) {
        this();
    }

    static Object getPayload(JsonEvent jsonEvent) {
        return jsonEvent.payload;
    }

    static void setPayload(JsonEvent jsonEvent, JSONObject payload) {
        jsonEvent.payload = payload;
    }
}
