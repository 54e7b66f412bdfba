/*
 * When the dialog is cancelled, for example with the back button, hands off to
 * `RecordGreetingFragment.dismissAndFinish` for the owning fragment.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class RecordGreetingCancelListener implements DialogInterface.OnCancelListener {
    final RecordGreetingFragment fragment;

    RecordGreetingCancelListener(RecordGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        RecordGreetingFragment.dismissAndFinish(this.fragment);
    }
}
