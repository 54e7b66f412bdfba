/*
 * Base callback that hands one result to its ResultCallback.
 */
package wearable;

import apiinternal.ResultCallback;

class PendingResultCallback extends WearableCallback
{

    private ResultCallback callback;

    public final void complete(Object obj)
    {
        // The callback is cleared only after onResult returns, so later calls do nothing; a null
        // callback drops the result.
        if (callback != null)
        {
            callback.onResult(obj);
            callback = null;
        }
    }

    public PendingResultCallback(ResultCallback resultcallback)
    {
        callback = resultcallback;
    }
}
