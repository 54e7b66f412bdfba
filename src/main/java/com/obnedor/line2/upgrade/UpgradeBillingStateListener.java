/*
 * Tracks the billing client connection through the fragment's upgradeStarted flag, which
 * SubscribeClickListener checks before querying SKUs. A successful setup sets the flag and asks
 * BillingManager to query purchases. A disconnect clears the flag, and a setup result other than
 * OK leaves it unchanged.
 */
package com.obnedor.line2.upgrade;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.billing.BillingManager;

final class UpgradeBillingStateListener implements BillingClientStateListener {

    final UpgradeOverviewFragment fragment;

    UpgradeBillingStateListener (final UpgradeOverviewFragment upgradeOverviewFragment) {
        fragment = upgradeOverviewFragment;
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            fragment.upgradeStarted = true;
            BillingManager.getInstance().queryPurchases();
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        fragment.upgradeStarted = false;
    }
}
