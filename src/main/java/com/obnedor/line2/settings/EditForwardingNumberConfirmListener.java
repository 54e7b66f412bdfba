/*
 * Confirm handler for deleting a forwarding rule on the current line. While the line is
 * transitioning the dialog just closes. When the line is registered, the rule with the original
 * number is deleted and the screen goes back. Otherwise a confirmation dialog is created, stored
 * on the fragment and shown.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DialogFactory;

final class EditForwardingNumberConfirmListener implements DialogInterface.OnClickListener {
    EditForwardingNumberConfirmListener(final EditForwardingNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (NumberManager.getInstance().getCurrentLine().isRegistered() || NumberManager.getInstance().getCurrentLine().isTransitioning()) {
            // Transitioning is checked first, so a line that is both registered and transitioning
            // only closes the dialog.
            if (NumberManager.getInstance().getCurrentLine().isTransitioning())
                dialog.dismiss();
            else {
                // The rule is deleted by the original rule's number, not by the edited one.
                NumberManager.getInstance().getCurrentLine().deleteForwardingRule
                        (fragment.originalRule.getNumber());
                fragment.getActivity().onBackPressed();
            }
        } else {
            fragment.dialog = DialogFactory.createConfirmationDialog(fragment.getActivity());
            fragment.dialog.show();
        }
    }

    final EditForwardingNumberFragment fragment;
}
