/*
 * Click handler on the main screen that records the upgrade source for analytics and then opens
 * the account upgrade screen.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import com.obnedor.line2.upgrade.UpgradeAccountActivity;

import com.obnedor.line2.analytics.Analytics2;

final class UpgradeClickListener implements View.OnClickListener {

    final Line2Activity activity;

    UpgradeClickListener(final Line2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Logs the tracking event before the activity starts, so the source is recorded even if
        // the launch fails.
        Analytics2.trackUpgradeSource("Main Screen");
        Intent intent = new Intent(activity, UpgradeAccountActivity.class);
        activity.startActivity(intent);
    }
}
