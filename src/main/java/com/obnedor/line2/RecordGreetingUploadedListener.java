/*
 * Calls RecordGreetingFragment.dismissAndFinish on its fragment for any dialog button, since which
 * is ignored.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

/**
 * Closes the greeting screen once the "greeting uploaded" message is acknowledged.
 */
final class RecordGreetingUploadedListener implements DialogInterface.OnClickListener {
    final RecordGreetingFragment fragment;

    RecordGreetingUploadedListener(RecordGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RecordGreetingFragment.dismissAndFinish(this.fragment);
    }
}
