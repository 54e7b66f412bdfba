// Stand-in for Play services' ConnectionResult: the stand-in GoogleApiClient never fails, so this only prints.
package com.google.android.gms.common;

public final class ConnectionResult {
    @Override
    public String toString() {
        return "ConnectionResult{}";
    }
}
