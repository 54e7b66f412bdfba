/*
 * Handles taps on the subscribe button. Every tap is logged to analytics. A SKU query for the
 * switch's current choice starts only when the current line's plan is not IAP and the fragment's
 * upgradeStarted flag is set; UpgradeBillingStateListener sets that flag after a successful
 * billing setup.
 */
package com.obnedor.line2.upgrade;

import android.view.View;

import com.obnedor.line2.NumberManager;

import com.obnedor.line2.analytics.Analytics2;
import app.database.SubscriptionPlan;

final class SubscribeClickListener implements View.OnClickListener {

    final UpgradeOverviewFragment fragment;

    SubscribeClickListener(UpgradeOverviewFragment upgradeOverviewFragment) {
        fragment = upgradeOverviewFragment;
    }


    @Override
    public final void onClick(View v) {
        Analytics2.logSubscribeClick();
        if (NumberManager.getInstance().getCurrentLine().getPlan() != SubscriptionPlan.IAP) {
            if (fragment.upgradeStarted) {
                fragment.querySkuDetails(fragment.overviewView.isSwitchChecked());
            }
        }
    }
}
