/*
 * Entry point that wraps a GetNodesCall for apicaller and returns the PendingResult that k gives
 * back.
 */
package wearable;

import apiinternal.PendingResult;

import com.google.android.gms.common.api.internal.A_2;

public final class NodeCalls
{

    public static PendingResult getConnectedNodes(A_2 apicaller)
    {
        return apicaller.k(new GetNodesCall(apicaller));
    }
}
