/*
 * Shows a long toast on the ConversationFragment that owns the MessageActionTask, with one of two
 * strings chosen by success; Toast needs a thread that has a Looper.
 */
package com.obnedor.line2;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final MessageActionTask fragment;
    final boolean success;

    ToastRunnable(MessageActionTask fragment, boolean success) {
        this.fragment = fragment;
        this.success = success;
    }

    @Override
    public final void run(){
        Toast.makeText(((ConversationFragment) fragment.owner).requireActivity(),
                success ? 2131820862 : 2131821395, Toast.LENGTH_LONG).show();
    }
}
