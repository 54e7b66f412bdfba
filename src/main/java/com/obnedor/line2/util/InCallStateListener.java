package com.obnedor.line2.util;

import api.ApiDescriptor;
import api.ApiResult;
import com.obnedor.line2.util.ResultListener;
import wear.Call;
import wear.CallList;
import wear.WearApi;
import wear.WearOptions;
import wearable.WearableCalls;

import java.util.Iterator;

/**
 * Sends an "/inCall" message with an empty payload to the id of the first call in the result, and
 * to no other. An empty list sends nothing.
 */
final class InCallStateListener implements ResultListener {
    final WearSyncManager wearSyncManager;

    InCallStateListener(WearSyncManager wearSyncManager) {
        this.wearSyncManager = wearSyncManager;
    }

    @Override
    public final void onResult(ApiResult event) {
        Iterator<Call> iterator = ((CallList) event).getCalls().iterator();
        if (iterator.hasNext()) {
            Call call = iterator.next();
            ApiDescriptor<WearOptions> api = WearApi.API;
            WearableCalls.sendMessage(this.wearSyncManager.apiClient, call.getId(), "/inCall", new byte[0]);
        }
    }
}
