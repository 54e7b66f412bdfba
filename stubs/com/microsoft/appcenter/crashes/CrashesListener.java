// Stand-in for AppCenter's CrashesListener: the callbacks around sending a crash report, with the log
// files to attach to it.
package com.microsoft.appcenter.crashes;

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;

/**
 * AppCenter's interface also has shouldProcess and shouldAwaitUserConfirmation.
 */
public interface CrashesListener {
    Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report);

    void onBeforeSending(ErrorReport report);

    void onSendingFailed(ErrorReport report, Exception e);

    void onSendingSucceeded(ErrorReport report);
}
