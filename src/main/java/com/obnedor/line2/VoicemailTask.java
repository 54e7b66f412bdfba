/*
 * Runnable with two modes picked by type. Type 0 asks the server to delete a list of voicemails
 * for an Account. Any other type shows or hides a voicemail row's expand control based on the
 * transcript's line count.
 */
package com.obnedor.line2;

import android.view.View;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import com.obnedor.line2.util.FileLogger;

import java.util.List;

final class VoicemailTask implements Runnable {
    public final int type;
    final Object owner;
    final Object argument;

    public final void run() {
        switch (this.type) {
            case 0:
                LaxResponse response = ((Account) this.owner).client.deleteVoicemails((List) this.argument).send();
                if (!response.isSuccess()) {
                    // A connection error puts this task back on SerialWorkerThread to retry. Other
                    // errors are only logged, and success needs no follow-up.
                    if (response.getResult() == ResultCode.ConnectionError) {
                        SerialWorkerThread.enqueue(this);
                        return;
                    } else {
                        FileLogger.logVerbose("Error " + response.getResult() + " when deleting voicemails");
                        return;
                    }
                } else {
                    return;
                }
            default:
                // The expand control shows only when the transcript has exactly 4 lines, so 3 or 5
                // lines hide it.
                if (((VoicemailViewHolder2) this.argument).transcriptBody.getLineCount() == 4) {
                    ((VoicemailViewHolder2) this.argument).expandText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    ((VoicemailViewHolder2) this.argument).expandText.setVisibility(View.GONE);
                    return;
                }
        }
    }

    public VoicemailTask(int i, Object obj, Object obj2) {
        this.type = i;
        this.owner = obj;
        this.argument = obj2;
    }
}
