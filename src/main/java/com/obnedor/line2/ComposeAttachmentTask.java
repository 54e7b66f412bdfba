/*
 * Runnable with three modes selected by type, each casting target and payload differently. Type 0
 * decodes the File payload into a thumbnail about 96dp tall and posts it to the main thread
 * through ShowAttachmentImageTask. Type 1 clears messages, voicemails and call records from the
 * database and saves a new empty draft. It then posts change events for each line number in the
 * list payload. Any other type gives the line in payload a new empty unread list and refreshes its
 * message notification.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import com.obnedor.line2.util.BitmapUtils;
import app.database.CommDatabase;
import app.database.ComposeDraft;
import com.obnedor.line2.events.CallRecordsEvent;
import com.obnedor.line2.events.AllMessagesDeletedEvent;
import com.obnedor.line2.events.VoicemailsChangedEvent;
import app.ui.AppStyles;

final class ComposeAttachmentTask implements Runnable {
    public final int type;

    final Object target;

    final Serializable payload;

    @Override
    public final void run() {
        int i = 0;
        switch (this.type) {
            case 0:
                String absolutePath = ((File) this.payload).getAbsolutePath();
                // The height in pixels is derived from the fragment's activity, so the fragment
                // must still be attached. Decoding runs on the calling thread; only the view
                // update goes to the main thread.
                Bitmap bitmap = BitmapUtils.decodeFileSampledByHeight(AppStyles.dpToPx(((ComposeMessageFragment) this.target).requireActivity(), 96.0f), absolutePath);
                Line2App.postToMain(new ShowAttachmentImageTask(this, bitmap));
                return;
            case 1:
                CommDatabase.getInstance().clearMessages();
                Line2App.postEvent(new AllMessagesDeletedEvent());
                new ComposeDraft().saveDraft(-1);
                ArrayList arrayList = (ArrayList) this.payload;
                CommDatabase.getInstance().clearVoicemails();
                CommDatabase.getInstance().clearCallRecords();
                // One VoicemailsChangedEvent and one CallRecordsEvent are posted per line, both
                // with false; an empty list posts neither.
                int size = arrayList.size();
                while (i < size) {
                    String lineNumber = (String) arrayList.get(i);
                    Line2App.postEvent(new VoicemailsChangedEvent(lineNumber, false));
                    Line2App.postEvent(new CallRecordsEvent(lineNumber, false));
                    i++;
                }
                return;
            // The line's unread list is replaced by a new empty list before
            // showMessageNotification runs with false.
            default:
                ((MessageManager) this.target).unreadMessages.put((String) this.payload, new ArrayList<>());
                ((MessageManager) this.target).showMessageNotification((String) this.payload, false);
                return;
        }
    }

    public ComposeAttachmentTask(Object target, Serializable payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }
}
