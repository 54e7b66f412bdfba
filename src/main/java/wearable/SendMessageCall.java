/*
 * Call that sends a byte payload on a path to a node through the service proxy. It reports the
 * outcome through a StatusCallback bound to this call.
 */
package wearable;

import api.Client;
import com.google.android.gms.common.api.Result;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.A_2;

final class SendMessageCall extends ApiCall
{

    final String nodeId;
    final String path;
    final byte data[];

    SendMessageCall(A_2 apicaller, String nodeId, String path, byte data[])
    {
        super(apicaller);
        this.nodeId = nodeId;
        this.path = path;
        this.data = data;
    }

    protected final Result createFailedResult(Status status)
    {
        // On failure the status is wrapped in a SimpleResult, the same type StatusCallback
        // delivers on success.
        return new SimpleResult(status);
    }

    protected final void doExecute(Client client)
            throws RemoteException
    {
        WearableClient wearableclient = (WearableClient)client;
        String targetNode = nodeId;
        String messagePath = path;
        byte payload[] = data;
        ((WearableServiceProxy)wearableclient.E()).sendMessage(new StatusCallback(this), targetNode, messagePath, payload);
    }
}
