/*
 * Callback that completes its pending result with a Status converted from the f value of a zzgu.
 * When f is nonzero, it cancels each FutureTask in the list it was given.
 */
package wearable;

import apiinternal.ResultCallback;

import com.google.android.gms.wearable.internal.zzgu;

import status.StatusUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;

final class CancelTasksCallback extends PendingResultCallback
{

    private final List tasks;

    CancelTasksCallback(ResultCallback resultcallback, ArrayList arraylist)
    {
        super(resultcallback);
        tasks = arraylist;
    }

    public final void onConnectionInfo(zzgu connectioninfoparcel)
    {
        // The result is delivered before cancelling, and cancel(true) may interrupt tasks that are
        // already running.
        complete(new StatusResult(StatusUtils.toStatus(connectioninfoparcel.f)));
        // A failed connection cancels the pending tasks.
        if (connectioninfoparcel.f != 0)
        {
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext())
            {
                ((FutureTask)iterator.next()).cancel(true);
            }
        }
    }
}
