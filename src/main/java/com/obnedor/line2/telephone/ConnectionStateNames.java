package com.obnedor.line2.telephone;

import sdk.pendo.io.activities.PendoGuideVisualActivity;

public final class ConnectionStateNames implements sdk.pendo.io.o5.j_2 {

    /**
     * Accepts 1 to 4 only. Any other value throws a NullPointerException.
     */
    public static String stateName(int i) {
        if (i == 1) {
            return "ConnectedToServer";
        }
        if (i == 2) {
            return "LostServerConnection";
        }
        if (i == 3) {
            return "VersionNotCurrent";
        }
        if (i == 4) {
            return "VersionNotCompatible";
        }
        throw null;
    }

    @Override
    public boolean test(Object obj) {
        // The cast fails if the argument is not a Boolean.
        return PendoGuideVisualActivity.o((Boolean) obj);
    }
}
