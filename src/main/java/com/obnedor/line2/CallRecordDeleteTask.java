/*
 * Runnable whose behaviour is picked by type, which also decides how target and payload are cast.
 * Type 0 sends a delete request for the list in payload through the client of the Account in
 * target. Any other type sets payload as a Bitmap on the message view of the
 * AttachmentThumbnailTask's fragment.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;

import java.util.List;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import com.obnedor.line2.util.FileLogger;

final class CallRecordDeleteTask implements Runnable {
    public final int type;

    final Object target;

    final Object payload;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                LaxResponse response = ((Account) this.target).client.deleteCallRecords((List) this.payload).send();
                if (!response.isSuccess()) {
                    if (response.getResult() == ResultCode.ConnectionError) {
                        // A connection error re-queues this same task on the serial worker so the
                        // delete is tried again; any other error is only logged.
                        SerialWorkerThread.enqueue(this);
                    } else {
                        FileLogger.logVerbose("ERROR " + response.getResult() + " when deleting call record(s)");
                    }
                }
                return;
            default:
                // When messageView is null the bitmap is dropped.
                if (((AttachmentThumbnailTask) this.target).fragment.messageView != null) {
                    ((AttachmentThumbnailTask) this.target).fragment.messageView.setAttachmentImage((Bitmap) this.payload);
                    return;
                }
                return;
        }
    }

    public CallRecordDeleteTask(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }
}
