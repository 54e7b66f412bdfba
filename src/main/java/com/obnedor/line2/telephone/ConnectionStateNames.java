/*
 * Maps the values 1 to 4 to connection-state labels, so 2 gives LostServerConnection; any other
 * value raises a NullPointerException through throw null.
 */
package com.obnedor.line2.telephone;

public final class ConnectionStateNames {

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
}
