/*
 * Hands a voicemail list to the adapter held by a loader and refreshes it, hiding the loader's
 * target text view when the list has entries.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

final class UpdateListRunnable2 implements Runnable {

    final ArrayList list;
    final ContactListLoader holder;

    UpdateListRunnable2(ContactListLoader contactList, ArrayList list) {
        this.holder = contactList;
        this.list = list;
    }


    @Override
    public void run() {
        // A null or empty list leaves the target view as it is, though the adapter still receives
        // that list.
        if (holder.target != null && list != null && list.size() > 0) {
            ((TextView) holder.target).setVisibility(View.GONE);
        }
        ((VoicemailListAdapter) holder.owner).voicemails = list;
        ((VoicemailListAdapter) holder.owner).notifyDataSetChanged();
    }

}
