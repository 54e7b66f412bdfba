/*
 * Runs a voicemail search on the calling thread and applies the result on the main thread. The
 * query is matched against contact names, and the strings that lookup returns go to
 * searchVoicemails together with the raw query. The UI step then swaps in the adapter's list and
 * shows searchLabel only when the search found nothing.
 */
package com.obnedor.line2;

import android.widget.TextView;

import app.database.CommDatabase;
import app.database.ContactResolver;
import app.database.Voicemail;

import java.util.ArrayList;

final class ContactLookupTask implements Runnable {
    final VoicemailListAdapter adapter;
    final String query;
    final TextView searchLabel;

    @Override
    public final void run() {
        ArrayList<String> phoneNumbers = ContactResolver.getInstance().findContactNames(this.query);
        final ArrayList<Voicemail> results = CommDatabase.getInstance().searchVoicemails(null, this.query, phoneNumbers);
        // The adapter list and the label are changed inside postToMain because adapters and views
        // must be updated on the UI thread.
        Line2App.postToMain(new Runnable() {
            @Override
            public void run() {
                VoicemailListAdapter voicemailListAdapter = ContactLookupTask.this.adapter;
                voicemailListAdapter.voicemails = results;
                ContactLookupTask.this.adapter.notifyDataSetChanged();
                // The value 0 is View.VISIBLE and 8 is View.GONE, so the label appears only for an
                // empty result and takes no space otherwise.
                if (ContactLookupTask.this.adapter.voicemails.isEmpty()) {
                    ContactLookupTask.this.searchLabel.setVisibility(0);
                } else {
                    ContactLookupTask.this.searchLabel.setVisibility(8);
                }
            }
        });
    }

    ContactLookupTask(VoicemailListAdapter adapter, String query, TextView searchLabel) {
        this.adapter = adapter;
        this.query = query;
        this.searchLabel = searchLabel;
    }
}
