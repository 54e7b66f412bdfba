package wearable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import wearapi.CallList;
import wearapi.Call;

/**
 * Pairs a status with the nodes list.
 */
public final class NodeListResult
        implements CallList
{

    private final List nodes;
    private final Status status;

    public final List<Call> getNodes()
    {
        // Returns the stored list itself, so callers share it.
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
