/*
 * Binder callback interface whose instances WearableServiceProxy writes into its request parcels.
 * It receives channel events, node changes, data item changes, received messages and plain status
 * results.
 */
package wearable;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzdl;
import com.google.android.gms.wearable.internal.zzeh;
import com.google.android.gms.wearable.internal.zzgu;
import com.google.android.gms.wearable.internal.zzhc;

public interface WearableCallbacks extends IInterface {
    void onChannelEvent(zzhc zzhcVar);

    void onNodesChanged(zzdl zzdlVar);

    void onDataItemChanged(zzgu zzguVar);

    void onMessageReceived(zzeh zzehVar);

    void onResult(Status status);
}
