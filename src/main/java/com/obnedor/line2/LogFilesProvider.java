/*
 * Supplies crash-report attachments to the App Center crash listener, and leaves its sending
 * callbacks empty.
 */
package com.obnedor.line2;

import java.util.Arrays;

import app.logging.UpdateCheckerLogger;
import com.microsoft.appcenter.crashes.CrashesListener;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.obnedor.line2.util.FileLogger;

final class LogFilesProvider implements CrashesListener {
    @Override
    public final void onBeforeSending(ErrorReport report) {
    }

    @Override
    public final Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {
        // Returns four attachments in a fixed order: the text summary and the zipped master log
        // from FileLogger, then the same pair from UpdateCheckerLogger. Each one is read fresh on
        // every call, so it reflects the logs at the moment the report is prepared.
        return Arrays.asList(new ErrorAttachmentLog[]{ErrorAttachmentLog.attachmentWithText(FileLogger.getLogSummary(), "current_log.txt"),
                ErrorAttachmentLog.attachmentWithBinary(FileLogger.getMasterLogBytes(), "masterLogFile.zip", "application/zip"),
                ErrorAttachmentLog.attachmentWithText(UpdateCheckerLogger.getLogSummary(), "updatechecker_current_log.txt"),
                ErrorAttachmentLog.attachmentWithBinary(UpdateCheckerLogger.getMasterLogBytes(), "UpdateCheckerMasterLog.zip", "application/zip")});
    }

    @Override
    public final void onSendingSucceeded(ErrorReport report) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    @Override
    public final void onSendingFailed(ErrorReport report, Exception e) {
    }
}
