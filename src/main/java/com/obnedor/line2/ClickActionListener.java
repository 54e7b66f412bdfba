/*
 * One click listener serves two screens, and the action code decides how the target is cast. Code
 * 0 treats the target as an AccountRenewalActivity and shows a purchase-verification progress
 * dialog stored on it. Any other code treats the target as a ConversationDetailsFragment and opens
 * the contacts insert screen.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

final class ClickActionListener implements View.OnClickListener {
    public final int action;
    final Object target;

    @Override
    public final void onClick(View view) {
        switch(action) {
        default:
            Intent localIntent = new Intent("android.intent.action.INSERT");
            // Only the first participant's number is prefilled; an empty participant set makes
            // next() throw.
            String phoneNumber = ((PhoneNumber) ((ConversationDetailsFragment) target).participants.iterator()
                    .next()).toString();
            localIntent.setType("vnd.android.cursor.dir/raw_contact");
            localIntent.putExtra("phone", phoneNumber);
            ((ConversationDetailsFragment) target).startActivity(localIntent);
            break;
        case 0:
            ((AccountRenewalActivity) target).purchaseDialog = DialogFactory.createProgressDialog(R.string.verifying_purchase,
                    ((AccountRenewalActivity) target), false);
            ((AccountRenewalActivity) target).purchaseDialog.show();
        }
    }

    public ClickActionListener(Object paramObject, int paramInt) {
        this.action = paramInt;
        this.target = paramObject;
    }
}
