// Stand-in for Play services' Api: a token naming an API added to a GoogleApiClient (only Wearable.API here).
package com.google.android.gms.common.api;

public final class Api<O> {
    /** The options an API takes (the copied sign-in options implement it). */
    public interface ApiOptions {
    }
}
