/*
 * Hosts the upgrade flow: on creation it paints the window background, hides the action bar and
 * puts an UpgradeOverviewFragment into the content view under the tag "UpgradeOverview".
 */
package com.obnedor.line2.upgrade;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.obnedor.line2.Line2FragmentActivity;

import app.ui.AppStyles;

public class UpgradeAccountActivity extends Line2FragmentActivity {
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());
        getSupportActionBar().hide();
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the saved one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            UpgradeOverviewFragment upgradeOverviewFragment = new UpgradeOverviewFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, upgradeOverviewFragment, "UpgradeOverview");
            fragmentTransaction.commit();
        }
    }
}
