/*
 * When a Wear data item request succeeds, asks for the connected nodes and hands the result to a
 * MessagesRequestCallback, which sends the "/messages" message. A failed status ends the chain
 * with nothing sent.
 */
package com.obnedor.line2.util;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Wearable;

final class ConditionalRefreshCallback implements ResultCallback<DataApi.DataItemResult> {
    final WearSyncManager owner;

    ConditionalRefreshCallback(final WearSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final DataApi.DataItemResult event) {
        if (event.getStatus().isSuccess()) {
            Wearable.NodeApi.getConnectedNodes(this.owner.apiClient).setResultCallback(new MessagesRequestCallback(this));
        }
    }
}
