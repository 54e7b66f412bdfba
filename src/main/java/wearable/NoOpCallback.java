/*
 * Wearable callback that ignores every status it receives.
 */
package wearable;

import com.google.android.gms.common.api.Status;

final class NoOpCallback extends WearableCallback
{

    public final void onStatus(Status status)
    {
    }
}
