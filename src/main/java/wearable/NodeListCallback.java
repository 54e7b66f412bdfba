/*
 * Callback that completes its pending result with a NodeListResult built from a zzeh.
 */
package wearable;

import apiinternal.ResultCallback;

import com.google.android.gms.wearable.internal.zzeh;

import status.StatusUtils;

import java.util.ArrayList;
import java.util.List;

final class NodeListCallback extends PendingResultCallback
{

    public NodeListCallback(ResultCallback resultcallback)
    {
        super(resultcallback);
    }

    public final void onNodeList(zzeh nodelistparcel)
    {
        // Copies into a fresh list, so a null s becomes an empty list and the result never shares
        // the zzeh's list.
        ArrayList arraylist = new ArrayList();
        List list = nodelistparcel.s;
        if (list != null)
        {
            arraylist.addAll(list);
        }
        complete(new NodeListResult(StatusUtils.toStatus(nodelistparcel.f), arraylist));
    }
}
