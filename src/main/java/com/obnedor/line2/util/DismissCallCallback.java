/*
 * Handles the connected-nodes result for WearSyncManager's Wear API client and sends a "dismiss"
 * message on the "/inCall" path to a connected node.
 */
package com.obnedor.line2.util;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

final class DismissCallCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {
    final WearSyncManager owner;

    DismissCallCallback(final WearSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final NodeApi.GetConnectedNodesResult event) {
        // Returns after one send, so only the first listed node is told, and no nodes means no
        // message.
        for (final Node connectedCall : event.getNodes()) {
            Wearable.MessageApi.sendMessage(this.owner.apiClient, connectedCall.getId(), "/inCall", "dismiss".getBytes());
            return;
        }
    }
}
