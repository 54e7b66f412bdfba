/*
 * Result callback that removes the ListenerStub registered under a key from a shared map and
 * releases it, but only when status.I() returns false. It then forwards the status through
 * complete in every case. The map and key are held weakly, so once either has been collected the
 * removal is skipped.
 */
package wearable;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import results.ResultHolder;

final class RemoveOnFailureCallback extends PendingResultCallback {
    private final WeakReference mapRef;
    private final WeakReference keyRef;

    RemoveOnFailureCallback(HashMap hashMap, Object obj, ResultHolder resultHolder) {
        super(resultHolder);
        this.mapRef = new WeakReference(hashMap);
        this.keyRef = new WeakReference(obj);
    }

    @Override // PendingResultCallback
    public final void onResult(Status status) {
        Map map = (Map) this.mapRef.get();
        Object obj = this.keyRef.get();
        status.getClass();
        if (!status.I() && map != null && obj != null) {
            // Removal locks on the map object itself, so other code changing the same map has to
            // synchronize on it as well.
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
