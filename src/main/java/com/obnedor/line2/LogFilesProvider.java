package com.obnedor.line2;

import java.util.Arrays;

import app.attachments.LogFileEntry;
import app.logging.UpdateCheckerLogger;
import app.reporting.LogSource;
import com.obnedor.line2.util.FileLogger;

/**
 * Supplies the current text log and zipped master log of both the app and the update checker for a
 * report; lifecycle callbacks do nothing.
 */
final class LogFilesProvider implements LogSource {
    @Override
    public final void onStart() {
    }

    @Override
    public final Iterable getLogFiles() {
        return Arrays.asList(new LogFileEntry[]{LogFileEntry.fromFile(FileLogger.getLogSummary(), "current_log.txt"),
                LogFileEntry.fromBytes("masterLogFile.zip", "application/zip", FileLogger.getMasterLogBytes()),
                LogFileEntry.fromFile(UpdateCheckerLogger.getLogSummary(), "updatechecker_current_log.txt"),
                LogFileEntry.fromBytes("UpdateCheckerMasterLog.zip", "application/zip", UpdateCheckerLogger.getMasterLogBytes())});
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onAbort() {
    }
}
