/*
 * Dialog click handler that finishes the fragment's hosting activity, whichever button was
 * pressed.
 */
package com.obnedor.line2.upgrade;

import android.content.DialogInterface;

final class ExitActivityClickListener implements DialogInterface.OnClickListener {

    final UpgradeOverviewFragment fragment;

    ExitActivityClickListener(final UpgradeOverviewFragment upgradeOverviewFragment) {
        fragment = upgradeOverviewFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        fragment.getActivity().finish();
    }
}
