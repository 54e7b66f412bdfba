/*
 * Sends "mute" on the "/inCall" path to the first connected node, through the owning
 * WearSyncManager's Wear API client, just as MuteCallCallback does.
 */
package com.obnedor.line2.util;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

final class MuteCallCallbackAlt implements ResultCallback<NodeApi.GetConnectedNodesResult> {
    final WearSyncManager owner;

    MuteCallCallbackAlt(final WearSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final NodeApi.GetConnectedNodesResult event) {
        for (final Node connectedCall : event.getNodes()) {
            Wearable.MessageApi.sendMessage(this.owner.apiClient, connectedCall.getId(), "/inCall", "mute".getBytes());
            // Returns after the first node, so at most one message goes out per result.
            return;
        }
    }
}
