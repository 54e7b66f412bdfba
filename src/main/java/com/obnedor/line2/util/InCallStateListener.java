/*
 * Takes the result listing connected wearable nodes and sends an empty "/inCall" message to only
 * the first node returned, through the API client held by the given WearSyncManager. When no node
 * is connected, it sends nothing.
 */
package com.obnedor.line2.util;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Iterator;

final class InCallStateListener implements ResultCallback<NodeApi.GetConnectedNodesResult> {
    final WearSyncManager wearSyncManager;

    InCallStateListener(WearSyncManager wearSyncManager) {
        this.wearSyncManager = wearSyncManager;
    }

    @Override
    public final void onResult(NodeApi.GetConnectedNodesResult event) {
        Iterator<Node> iterator = event.getNodes().iterator();
        if (iterator.hasNext()) {
            Node call = iterator.next();
            Wearable.MessageApi.sendMessage(this.wearSyncManager.apiClient, call.getId(), "/inCall", new byte[0]);
        }
    }
}
