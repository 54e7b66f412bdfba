/*
 * Gives event identifiers as 1-based integers with a lookup from identifier to event name. It also
 * acts as a Predicate and a Consumer over Boolean values, which delegate to StateTracker.Condition
 * and GuidesManager. Neither of these holds state or uses the event lookup.
 */
package sdk.pendo.io.actions;

import enums.EnumValues;

import sdk.pendo.io.functions.Consumer;
import sdk.pendo.io.functions.Predicate;
import sdk.pendo.io.state.StateTracker;

public final class SdkEventType implements Predicate, Consumer {

    // Event types are represented by their 1-based ordinals.
    public static int[] values() {
        return EnumValues.ordinals(8);
    }

    /**
     * Accepts identifiers 1 through 8, matching the count passed in values(); for example
     * getEventName(3) returns "OnDataUpdate".
     */
    public static String getEventName(int eventId) {
        switch (eventId) {
            case 1:
                return "";
            case 2:
                return "OnForceLogout";
            case 3:
                return "OnDataUpdate";
            case 4:
                return "OnSmsMsgDeleted";
            case 5:
                return "OnSmsMsgRead";
            case 6:
                return "OnVmMsgDeleted";
            case 7:
                return "OnVmMsgRead";
            case 8:
                return "OnIncomingCall";
            default:
                throw null;
        }
    }

    @Override
    public final boolean test(Object obj) {
        // obj must be a Boolean; any other type fails the cast before the condition is consulted.
        return StateTracker.Condition.isSatisfied((Boolean) obj);
    }

    @Override
    public final void accept(Object obj) {
        GuidesManager.onStateChanged((Boolean) obj);
    }
}
