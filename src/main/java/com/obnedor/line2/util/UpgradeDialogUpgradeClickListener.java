/*
 * On a dialog click, starts UpgradeAccountActivity from the given UpgradeDialogActivity and then
 * finishes it, so the upgrade screen takes the prompt's place in the back stack.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnedor.line2.upgrade.UpgradeAccountActivity;

final class UpgradeDialogUpgradeClickListener implements DialogInterface.OnClickListener {
    final UpgradeDialogActivity activity;

    UpgradeDialogUpgradeClickListener(UpgradeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        intent = new Intent(this.activity, UpgradeAccountActivity.class);

        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
