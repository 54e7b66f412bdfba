/*
 * Callback that converts the f value of a zzhc to a Status and completes its pending result with a
 * SimpleResult.
 */
package wearable;

import apiinternal.ResultCallback;

import com.google.android.gms.wearable.internal.zzhc;

import status.StatusUtils;

final class StatusCallback extends PendingResultCallback
{

    public StatusCallback(ResultCallback resultcallback)
    {
        super(resultcallback);
    }

    public final void onStatusResult(zzhc statusparcel)
    {
        complete(new SimpleResult(StatusUtils.toStatus(statusparcel.f)));
    }
}
