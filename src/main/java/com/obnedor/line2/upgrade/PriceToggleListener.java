/*
 * Rewrites the shown price each time the monthly/yearly switch changes, reading the currency
 * symbol and billing period from the fragment's static currentProduct.
 */
package com.obnedor.line2.upgrade;

import android.widget.CompoundButton;

import app.database.BillingPeriod;

final class PriceToggleListener implements CompoundButton.OnCheckedChangeListener {

    final UpgradeOverviewFragment fragment;
    final double monthlyPrice;

    PriceToggleListener(UpgradeOverviewFragment upgradeOverviewFragment, double d) {
        fragment = upgradeOverviewFragment;
        monthlyPrice = d;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        UpgradeOverviewView upgradeOverviewView = fragment.overviewView;
        String str;
        BillingPeriod billingPeriod;
        // Checked means the right-hand yearly option, which shows the fixed text "99.99" with
        // BillingPeriod.Yearly. Unchecked appends the monthly price given at construction: symbol
        // "$" and 9.99 give "$9.99". StringBuilder prints a whole double such as 10 as "10.0".
        if (b) {
            StringBuilder stringbuilder = new StringBuilder();
            str = UpgradeOverviewFragment.currentProduct.currencySymbol;
            str = stringbuilder.append(str).append("99.99").toString();
            billingPeriod = BillingPeriod.Yearly;
        } else {
            StringBuilder stringbuilder1 = new StringBuilder();
            str = UpgradeOverviewFragment.currentProduct.currencySymbol;
            str = stringbuilder1.append(str).append(monthlyPrice).toString();
            billingPeriod = UpgradeOverviewFragment.currentProduct.billingPeriod;
        }
        upgradeOverviewView.setPrice(str, billingPeriod);
    }
}
