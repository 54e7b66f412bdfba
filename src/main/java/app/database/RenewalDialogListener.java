/*
 * Dialog click listener that, for any button, makes the renewal activity act as if Back had been
 * pressed, so closing the dialog also steps back from that screen.
 */
package app.database;

import android.content.DialogInterface;

import com.obnedor.line2.AccountRenewalActivity;

public final class RenewalDialogListener implements DialogInterface.OnClickListener {
    public final AccountRenewalActivity activity;

    public RenewalDialogListener(AccountRenewalActivity accountRenewalActivity) {
        this.activity = accountRenewalActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AccountRenewalActivity accountRenewalActivity = activity;
        int i2 = AccountRenewalActivity.DEFAULT_TYPE;
        accountRenewalActivity.onBackPressed();
    }
}
