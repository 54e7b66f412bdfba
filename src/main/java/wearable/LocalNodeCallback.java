/*
 * Callback that converts the f value of a zzdl to a Status and completes its pending result with a
 * LocalNodeResult holding it.
 */
package wearable;

import apiinternal.ResultCallback;

import com.google.android.gms.wearable.internal.zzdl;

import status.StatusUtils;

final class LocalNodeCallback extends PendingResultCallback
{

    public LocalNodeCallback(ResultCallback resultcallback)
    {
        super(resultcallback);
    }

    public final void onLocalNode(zzdl localnodeparcel)
    {
        complete(new LocalNodeResult(StatusUtils.toStatus(localnodeparcel.f)));
    }
}
