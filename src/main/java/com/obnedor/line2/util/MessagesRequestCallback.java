/*
 * Last step after ConditionalRefreshCallback: sends an empty "/messages" message to the first
 * connected node, reaching the Wear API client through the outer callback's WearSyncManager.
 */
package com.obnedor.line2.util;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

final class MessagesRequestCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {
    final ConditionalRefreshCallback owner;

    MessagesRequestCallback(final ConditionalRefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final NodeApi.GetConnectedNodesResult event) {
        for (final Node connectedCall : event.getNodes()) {
            Wearable.MessageApi.sendMessage(this.owner.owner.apiClient, connectedCall.getId(), "/messages", new byte[0]);
            // Ends after one send, so other nodes get nothing; no nodes means no message.
            return;
        }
    }
}
