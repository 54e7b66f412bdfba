/*
 * Result that carries only a Status, as built by StatusCallback and SendMessageCall.
 */
package wearable;

import com.google.android.gms.common.api.Result;

import com.google.android.gms.common.api.Status;

public final class SimpleResult
        implements Result
{

    private final Status status;

    public SimpleResult(Status status)
    {
        this.status = status;
    }

    public final Status getStatus()
    {
        return status;
    }
}
