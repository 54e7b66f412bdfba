/*
 * Result that pairs a Status with a list of nodes.
 */
package wearable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

public final class NodeListResult
        implements NodeApi.GetConnectedNodesResult
{

    private final List nodes;
    private final Status status;

    public final List<Node> getNodes()
    {
        // Returns the stored list itself, not a copy. The list is stored unchecked, so its
        // elements are assumed to be Node.
        return nodes;
    }

    public final Status getStatus()
    {
        return status;
    }

    public NodeListResult(Status status, ArrayList nodes)
    {
        this.status = status;
        this.nodes = nodes;
    }
}
