/*
 * Handles clicks for two screens, picking the behavior from the action code given at construction
 * and casting the shared target to match. Action 0 treats the target as the account renewal
 * screen: it starts a purchase when billing is connected, and otherwise disables the renew button
 * and fetches products again. Any other action treats the target as a conversation details
 * fragment and opens the compose screen with that fragment's participants as recipients.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import app.database.IntentExtras;
import com.obnedor.line2.util.PhoneNumber;
import app.billing.BillingManager;

final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 for renewal, and any other value for composing.
     */
    public final int action;
    /**
     * Cast according to action, so a target and action that don't match fail with
     * ClassCastException in onClick.
     */
    final Object target;

    @Override
    public final void onClick(View view) {
        int accountType;
        switch (this.action) {
            case 0: {
                if (BillingManager.getInstance().isConnected()) {
                    // The second radio choice maps to account type 6 and any other choice to 4;
                    // the value goes straight to startPurchase.
                    if (((AccountRenewalActivity) target).secondRadio.isChecked()) {
                        accountType = 6;
                    } else {
                        accountType = 4;
                    }

                    BillingManager.getInstance().startPurchase(accountType, (AccountRenewalActivity) target, ((AccountRenewalActivity) target).userType);
                } else {
                    ((AccountRenewalActivity) target).renewButton.setEnabled(false);
                    NumberManager.getInstance().fetchProducts();
                }
                return;
            }
            default: {
                Intent intent = new Intent(((ConversationDetailsFragment) this.target).getActivity(), ComposeMessageActivity.class);
                String recips = "";
                for (PhoneNumber pn : ((ConversationDetailsFragment) this.target).participants) {
                    // Builds a comma-separated list: participants A and B give "A,B," before the
                    // trim below.
                    recips = recips + pn.toString() + ",";
                }
                // Drops the trailing comma. With no participants, recips stays empty.
                if (!recips.isEmpty()) {
                    recips = recips.substring(0, recips.length() - 1);
                }
                intent.putExtra(IntentExtras.RECIPIENTS_EXTRA, recips);
                ((ConversationDetailsFragment) this.target).startActivity(intent);
                return;
            }
        }
    }

    public ActionClickListener2(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
