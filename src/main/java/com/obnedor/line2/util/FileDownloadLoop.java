/*
 * Calls FileDownloader.downloadNext without end on whatever thread runs it. Each Exception is
 * logged and the loop goes on.
 */
package com.obnedor.line2.util;

final class FileDownloadLoop implements Runnable {
    public void run() {
        while (true) {
            try {
                FileDownloader.downloadNext(FileDownloader.instance);
            } catch (Exception exc) {
                FileLogger.logException("FileDownloader encountered an exception", exc);
            }
        }
    }
}
