// Stand-in for Play services' ResultCallback: called on the main thread with the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
