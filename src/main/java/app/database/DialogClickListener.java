/*
 * Routes a dialog button click to one of two targets chosen by kind: kind 0 calls onBackPressed on
 * an AccountRenewalActivity, and any other kind dismisses a PeopleFragment.MyDialogFragment.
 */
package app.database;

import android.content.DialogInterface;

import com.obnedor.line2.AccountRenewalActivity;
import com.obnedor.line2.PeopleFragment;

/**
 * Dialog click handler; the kind selects which target is acted on.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int val) {
        // The target must match the kind, or the cast throws ClassCastException; the clicked
        // button value is ignored.
        switch (kind) {
            case 0:
                onClickImpl((AccountRenewalActivity) target, val);
                return;
            default:
                onClickImpl((PeopleFragment.MyDialogFragment) target, val);
                return;
        }
    }

    private static void onClickImpl(AccountRenewalActivity outer, int val) {
        outer.onBackPressed();
    }

    private static void onClickImpl(PeopleFragment.MyDialogFragment outer, int val) {
        outer.dismiss();
    }

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
