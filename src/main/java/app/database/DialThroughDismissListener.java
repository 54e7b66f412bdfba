/*
 * Ends the dial-through call held by the CallManager singleton however the dialog gets dismissed,
 * by a button, back press or code.
 */
package app.database;

import android.content.DialogInterface;

import com.obnedor.line2.Line2FragmentActivity;
import com.obnedor.line2.telephone.CallManager;

public final class DialThroughDismissListener implements DialogInterface.OnDismissListener {
    public DialThroughDismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = Line2FragmentActivity.instanceCount;
        CallManager.getInstance().endDialThroughCall();
    }
}
