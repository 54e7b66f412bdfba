/*
 * A tap on the banner records the upgrade source and opens the upgrade screen from the fragment's
 * activity.
 */
package com.obnedor.line2.settings;

import android.content.Intent;
import android.view.View;

import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.upgrade.UpgradeAccountActivity;

/**
 * A tap on the upgrade banner records an upgrade click from Settings and opens the upgrade screen.
 */
final class BannerIconClickListener implements View.OnClickListener {
    final SettingsContainerFragment fragment;

    BannerIconClickListener(SettingsContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The source is recorded before the new activity starts.
        Analytics2.trackUpgradeSource("Settings");
        fragment.startActivity(new Intent(fragment.getActivity(), UpgradeAccountActivity.class));
    }
}
