/*
 * Reacts to the billing library's acknowledgement of a purchase. On an OK result it stores a new
 * progress dialog on the fragment's upgradeDialog field and logs a warning. It then maps the
 * purchase's first SKU to a period string and passes that string, with the purchase token and
 * order id, to setEmailOptIn on the current line from NumberManager.
 */
package com.obnedor.line2.upgrade;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;

final class AccountUpgradeListener implements AcknowledgePurchaseResponseListener {

    final UpgradeOverviewFragment fragment;
    final Purchase purchase;

    AccountUpgradeListener(UpgradeOverviewFragment upgradeOverviewFragment, Purchase purchase1) {
        fragment = upgradeOverviewFragment;
        purchase = purchase1;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        // 0 is the OK response code; any other code does nothing.
        if (billingResult.getResponseCode() == 0) {
            fragment.upgradeDialog = DialogFactory.createProgressDialog(R.string.upgrading_message, fragment.getActivity(), false);
            FileLogger.logWarning("Upgrading account...");
            // Only the first SKU is examined, and ids match ignoring case. The annual id sends
            // "1year", the monthly id sends "monthly", and any other SKU sends nothing.
            if ((purchase.getSkus().get(0)).equalsIgnoreCase("line2_play_standard_annual_99.99")) {
                NumberManager.getInstance().getCurrentLine().setEmailOptIn("1year", purchase.getPurchaseToken(), purchase.getOrderId());
            } else if ((purchase.getSkus().get(0)).equalsIgnoreCase("line2_play_standard_monthly_9.99")) {
                NumberManager.getInstance().getCurrentLine().setEmailOptIn("monthly", purchase.getPurchaseToken(), purchase.getOrderId());
            }
        }
    }
}
