/*
 * Result callback that removes and releases the ListenerStub stored under a key only when
 * status.F() equals 4002. It then forwards the status through complete in every case. The map and
 * key are weakly referenced, so nothing is removed once either has been garbage-collected.
 */
package wearable;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import results.ResultHolder;

final class RemoveOnTimeoutCallback extends PendingResultCallback {
    private final WeakReference mapRef;
    private final WeakReference keyRef;

    RemoveOnTimeoutCallback(HashMap hashMap, Object obj, ResultHolder resultHolder) {
        super(resultHolder);
        this.mapRef = new WeakReference(hashMap);
        this.keyRef = new WeakReference(obj);
    }

    @Override // PendingResultCallback
    public final void onResult(Status status) {
        Map map = (Map) this.mapRef.get();
        Object obj = this.keyRef.get();
        // Calling getClass() throws NullPointerException for a null status before the map is
        // touched or complete is called.
        status.getClass();
        if (status.F() == 4002 && map != null && obj != null) {
            synchronized (map) {
                ListenerStub remove = (ListenerStub) map.remove(obj);
                if (remove != null) {
                    remove.release();
                }
            }
        }
        complete(status);
    }
}
