/*
 * Call that registers a listener, its holder and intent filters with the WearableClient. It then
 * drops all three references, whether it runs or fails.
 */
package wearable;

import api.Client;
import com.google.android.gms.common.api.Result;

import apiinternal.ListenerHolder;

import android.content.IntentFilter;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.A_2;

import common.Preconditions;

import wearapi.Listener;

final class RegisterFilterCall extends ApiCall
{

    private Listener listener;
    private ListenerHolder listenerHolder;
    private IntentFilter filters[];

    RegisterFilterCall(A_2 apicaller, Listener listener, ListenerHolder listenerholder, IntentFilter filters[])
    {
        super(apicaller);
        // The listener and holder must be non-null or checkNotNull throws; filters may be null.
        this.listener = (Listener)Preconditions.checkNotNull(listener);
        listenerHolder = (ListenerHolder)Preconditions.checkNotNull(listenerholder);
        this.filters = filters;
    }

    public final Result createFailedResult(Status status)
    {
        listener = null;
        listenerHolder = null;
        filters = null;
        return status;
    }

    protected final void doExecute(Client client)
            throws RemoteException
    {
        ((WearableClient)client).registerFilter(this, listener, listenerHolder, filters);
        // Because the fields are cleared after the call, a second doExecute would pass nulls, and
        // the call keeps no listener once it has been handed over.
        listener = null;
        listenerHolder = null;
        filters = null;
    }
}
