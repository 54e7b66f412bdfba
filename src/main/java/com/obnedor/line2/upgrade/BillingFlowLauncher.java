/*
 * Receives the SKU details the fragment queried and launches the purchase flow on the fragment's
 * billing client, using the fragment's activity. Only the first SkuDetails in the list goes into
 * the flow params.
 */
package com.obnedor.line2.upgrade;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

final class BillingFlowLauncher implements SkuDetailsResponseListener {

    final UpgradeOverviewFragment fragment;

    BillingFlowLauncher(UpgradeOverviewFragment upgradeOverviewFragment) {
        fragment = upgradeOverviewFragment;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> arrayList) {
        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
        flowParams.setSkuDetails(arrayList.get(0));
        BillingFlowParams params = flowParams.build();
        fragment.billingClient.launchBillingFlow(fragment.getActivity(), params);

    }
}
