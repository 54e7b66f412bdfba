/*
 * Runs one of two jobs chosen by which constructor built it. The fragment constructor sets kind 0,
 * which stages a shared `Uri` as an attachment for a conversation. The manager constructor sets
 * kind 1, which marks each listed missed call as seen and then resets that conversation's
 * missed-call list to empty.
 */
package com.obnedor.line2;

import android.content.ContentResolver;
import android.net.Uri;

import com.obnedor.line2.util.AttachmentUtils;

import app.database.CallRecord;

import java.util.ArrayList;
import java.util.Iterator;

final class SharedUriTask implements Runnable {
    public final int kind;
    final Object owner;
    final String conversationId;
    final Object payload;

    public SharedUriTask(ComposeMessageFragment fragment, String conversationId, Uri uri) {
        this.kind = 0;
        this.owner = fragment;
        this.conversationId = conversationId;
        this.payload = uri;
    }

    public SharedUriTask(MessageManager manager, ArrayList messages, String conversationId) {
        this.kind = 1;
        this.owner = manager;
        this.payload = messages;
        this.conversationId = conversationId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // `requireActivity` throws `IllegalStateException` if the fragment has been
                // detached by the time this task runs.
                ContentResolver contentResolver = ((ComposeMessageFragment) this.owner).requireActivity().getContentResolver();
                String id = this.conversationId;
                // The staging result comes back through `AttachmentStagingCallback2`, which holds
                // this task and so reaches its owner and conversation id.
                AttachmentUtils.prepareAttachment(contentResolver, (Uri) this.payload, new AttachmentStagingCallback2(this), id);
                return;
            default:
                // Each list element must be a `CallRecord`; the calls are marked one by one by id.
                Iterator it = ((ArrayList) this.payload).iterator();
                while (it.hasNext()) {
                    MessageManager.markMissedCallSeen((MessageManager) this.owner, ((CallRecord) it.next()).getId());
                }
                ((MessageManager) this.owner).missedCalls.put(this.conversationId, new ArrayList());
                return;
        }
    }
}
