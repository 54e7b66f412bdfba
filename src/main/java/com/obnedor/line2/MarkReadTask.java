/*
 * Fetches a transcription by id for the account. It then posts a TranscriptionEvent with the raw
 * response plus the status and timestamp given at construction, whether or not the request
 * succeeded.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import com.obnedor.line2.events.TranscriptionEvent;

final class MarkReadTask implements Runnable {
    final Account owner;
    final long conversationId;
    final int status;
    final long timestamp;

    MarkReadTask(Account account, long l, int i, long l2) {
        this.owner = account;
        this.conversationId = l;
        this.status = i;
        this.timestamp = l2;
    }

    public final void run() {
        LaxResponse laxResponse = this.owner.client.getTranscriptionById(this.conversationId).send();
        Line2App.postEvent(new TranscriptionEvent(laxResponse, this.status, this.timestamp));
    }
}
