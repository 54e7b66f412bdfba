/*
 * Pushes a loaded voicemail list into the holder's adapter and refreshes it.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

final class UpdateListRunnable implements Runnable {
    final ArrayList items;

    final AccountSyncTask holder;

    UpdateListRunnable(AccountSyncTask holder, ArrayList items) {
        this.holder = holder;
        this.items = items;
    }

    @Override
    public final void run() {
        // The text view in holder.payload is hidden only for a non-empty list; the adapter still
        // receives the list and is notified even when it is null or empty.
        if (((TextView) this.holder.payload) != null && this.items != null && this.items.size() > 0) {
            ((TextView) this.holder.payload).setVisibility(View.GONE);
        }

        ((VoicemailListAdapter) this.holder.state).voicemails = this.items;
        ((VoicemailListAdapter) this.holder.state).notifyDataSetChanged();
    }
}
