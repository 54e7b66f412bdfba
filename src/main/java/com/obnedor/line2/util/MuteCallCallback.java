/*
 * Sends a "mute" message on the "/inCall" path to the first connected node reported, using the
 * Wear API client of the given WearSyncManager.
 */
package com.obnedor.line2.util;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

final class MuteCallCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {
    final WearSyncManager callManager;

    MuteCallCallback(WearSyncManager callManager) {
        this.callManager = callManager;
    }

    @Override
    public void onResult(NodeApi.GetConnectedNodesResult event) {
        for (Node connectedCall : event.getNodes()) {
            Wearable.MessageApi.sendMessage(callManager.apiClient, connectedCall.getId(), "/inCall", "mute".getBytes());
            // The return ends the loop after one send, and an empty node list sends nothing.
            return;
        }
    }
}
