/*
 * Call that requests the node list from the service and reports it through a NodeListCallback
 * bound to this call.
 */
package wearable;

import api.Client;
import com.google.android.gms.common.api.Result;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.A_2;

import java.util.ArrayList;

final class GetNodesCall extends ApiCall
{

    GetNodesCall(A_2 apicaller)
    {
        super(apicaller);
    }

    protected final Result createFailedResult(Status status)
    {
        // A failed call still gives callers a non-null, empty node list alongside the status.
        return new NodeListResult(status, new ArrayList());
    }

    protected final void doExecute(Client client)
            throws RemoteException
    {
        ((WearableServiceProxy)((WearableClient)client).E()).requestNodes(new NodeListCallback(this));
    }
}
