/*
 * Client-side proxy for the binder interface whose descriptor is passed in the constructor. Each
 * method gets a parcel from g() and writes the caller's callback as a strong binder. It then
 * writes its arguments in a fixed order and hands the parcel to e with a method-specific code.
 * Argument order and codes have to match what the remote side reads.
 */
package wearable;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.wearable.G_2;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.internal.zzd;
import com.google.android.gms.wearable.internal.zzgw;

public final class WearableServiceProxy extends com.google.android.gms.internal.wearable.a_2 {
    public final void sendFileUri(WearableCallbacks wearableCallbacks, Uri uri, int i) throws RemoteException {
        Parcel parcel = g();
        int ignored = G_2.a;
        parcel.writeStrongBinder((IBinder) wearableCallbacks);
        // Parcelable arguments go through G_2.c, while plain strings, ints and byte arrays use
        // Parcel's own writers.
        G_2.c(parcel, uri);
        parcel.writeInt(i);
        // Each method passes its own code (41, 15, 6, 17, 12, 16), and the codes have to stay
        // distinct from one another.
        e(parcel, 41);
    }

    public final void requestNodes(WearableCallbacks wearableCallbacks) throws RemoteException {
        Parcel parcel = g();
        int ignored = G_2.a;
        parcel.writeStrongBinder((IBinder) wearableCallbacks);
        e(parcel, 15);
    }

    public final void putDataItem(WearableCallbacks wearableCallbacks, PutDataRequest putDataRequest) throws RemoteException {
        Parcel parcel = g();
        int ignored = G_2.a;
        parcel.writeStrongBinder((IBinder) wearableCallbacks);
        G_2.c(parcel, putDataRequest);
        e(parcel, 6);
    }

    public final void sendChannelRequest(WearableCallbacks wearableCallbacks, zzgw request) throws RemoteException {
        Parcel parcel = g();
        int ignored = G_2.a;
        parcel.writeStrongBinder((IBinder) wearableCallbacks);
        G_2.c(parcel, request);
        e(parcel, 17);
    }

    public final void sendMessage(WearableCallbacks wearableCallbacks, String str, String str2, byte[] bytes) throws RemoteException {
        Parcel parcel = g();
        int ignored = G_2.a;
        parcel.writeStrongBinder((IBinder) wearableCallbacks);
        parcel.writeString(str);
        parcel.writeString(str2);
        parcel.writeByteArray(bytes);
        e(parcel, 12);
    }

    /**
     * Unlike the other methods, this one takes a CallbackBinder rather than WearableCallbacks, so
     * no cast is needed before writing it.
     */
    public final void sendConnectionRequest(CallbackBinder callback, zzd request) throws RemoteException {
        Parcel parcel = g();
        int ignored = G_2.a;
        parcel.writeStrongBinder(callback);
        G_2.c(parcel, request);
        e(parcel, 16);
    }

    /**
     * Package-private, so proxies can be created only from within the wearable package.
     */
    WearableServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.wearable.internal.IWearableService");
    }
}
