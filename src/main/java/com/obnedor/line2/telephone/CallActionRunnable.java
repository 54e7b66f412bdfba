/*
 * Deferred task that forwards the intent's "callAction" extra to the fragment tagged "InCall" in
 * the activity's support fragment manager.
 */
package com.obnedor.line2.telephone;

import android.content.Intent;

import androidx.fragment.app.Fragment;

final class CallActionRunnable implements Runnable {
    private final InCallActivity activity;
    private final Intent intent;

    CallActionRunnable(final InCallActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("InCall");
        // Skips silently when the extra is absent or no "InCall" fragment is attached; a found
        // fragment is cast to InCallFragment.
        if (intent.getStringExtra("callAction") != null && fragment != null) {
            ((InCallFragment) fragment).handleCallAction(intent.getStringExtra("callAction"));
        }
    }
}
