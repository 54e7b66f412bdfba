/*
 * Call that, once run against a client, casts it to WearableClient and asks it to add the stored
 * listener, passing the call itself along.
 */
package wearable;

import api.Client;
import com.google.android.gms.common.api.Result;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.A_2;

import wearapi.Listener;

final class AddListenerCall extends ApiCall
{

    final Listener listener;

    AddListenerCall(A_2 apicaller, Listener listener)
    {
        super(apicaller);
        this.listener = listener;
    }

    public final Result createFailedResult(Status status)
    {
        // Status is itself a Result, so a failure is reported as the bare status.
        return status;
    }

    protected final void doExecute(Client client)
            throws RemoteException
    {
        ((WearableClient)client).addListener(this, listener);
    }
}
