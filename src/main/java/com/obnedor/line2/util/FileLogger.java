/*
 * Writes timestamped lines to an app.log file inside a per-launch directory under files/logs,
 * where each directory is named by its launch time in milliseconds. It trims old launch
 * directories by count and total size, and packs the logs into a zipped master log. init must run
 * first, because it sets the directories, the current file and the writer; every log method checks
 * that writer for null and writes nothing before init succeeds. listLogDirs returns launch
 * directories newest first, so index 0 is the current launch, index 1 the previous one and the
 * last entry the oldest.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.telephone.CallManager;
import app.database.AppPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileLogger {
    /**
     * Android log tag, set in init; FileTimestampComparator also reads it.
     */
    static String tag;
    private static File logDir;
    private static File logsRootDir;
    /**
     * Set by buildMasterLog to logs.zip in the logs root and returned by getMasterLogFile; after a
     * failed build it keeps its earlier value.
     */
    private static File zipFile;
    /**
     * Non-null once init has opened it, and that null check is the only gate the log methods use;
     * writeLine replaces it with a fresh append-mode writer on every call.
     */
    private static FileWriter logWriter;
    private static File currentLogFile;
    /**
     * Second-newest launch directory found during init; it stays null when init finds only one
     * directory.
     */
    private static File previousLogDir;
    /**
     * Cap on the total size of the logs root in bytes that trimOldLogs enforces: 10485760 is 10 *
     * 1024 * 1024, so 10 MB by default.
     */
    private static int maxLogBytes = 10485760;

    /**
     * Rebuilds masterLog.log from scratch on each call: client info, then a list of every .log
     * path, then the contents of each launch directory, newest first; it then zips the result into
     * logs.zip.
     */
    public static void buildMasterLog() {
        // "phone" is the system-service name that returns the TelephonyManager, which is used
        // below for the carrier name.
        TelephonyManager telephonyManager = (TelephonyManager) Line2App.getInstance().getSystemService("phone");

        try {
            File dumpFile = new File(logsRootDir, "line2Logs.log");
            if (dumpFile.exists())
                dumpFile.delete();

            // Deleting and recreating the file means each build starts empty, so earlier builds
            // never pile up in it.
            File masterLogFile = new File(logsRootDir, "masterLog.log");
            if (masterLogFile.exists())
                masterLogFile.delete();

            masterLogFile.createNewFile();
            BufferedWriter out = new BufferedWriter(new FileWriter(masterLogFile));

            ArrayList<String> nums = NumberManager.getInstance().getNumbers();
            out.write("// ------- BEGIN CLIENT INFO-------\n");
            out.write("Account Number(s): ");

            int i;
            for (i = 0; i < nums.size(); ++i) {
                // Each account number is formatted through PhoneNumber.formatNumber, with a comma
                // between entries but none after the last.
                out.write(com.obnedor.line2.util.PhoneNumber.formatNumber(nums.get(i)));
                if (i + 1 < nums.size())
                    out.write(", ");
            }

            out.write("\n");
            out.write("Manufacturer: " + Build.MANUFACTURER + "\n");
            out.write("Model: " + Build.MODEL + "\n");
            out.write("Carrier: " + telephonyManager.getNetworkOperatorName() + "\n");
            out.write("Android Version: " + Build.VERSION.RELEASE + "\n");
            out.write("App Version: " + Line2App.getInstance().getAppVersion() + "\n");
            // Bytes divided by 1048576 (1024 * 1024) give megabytes; for example, 5242880 bytes
            // prints as 5.0MB.
            out.write("Logs Total Size: " + (float) FileUtils.directorySize(logsRootDir) / 1048576.0F + "MB" + "\n\n\n");

            ArrayList<File> logDirs = listLogDirs();
            out.write("// -------- BEGIN FILE LIST --------\n");

            // First pass: lists only the paths of the log files, taking every file whose name
            // contains ".log" in every launch directory.
            Iterator<File> files = logDirs.iterator();

            Date date;
            while (files.hasNext())
                for (File logFile : files.next().listFiles())
                    if (logFile.getName().contains(".log"))
                        out.write(logFile.getAbsolutePath() + "\n");

            files = logDirs.iterator();
            while (files.hasNext()) {
                File startDate = files.next();
                try {
                    // The directory name must be the launch time in milliseconds; a name that does
                    // not parse counts as the old format, so it is deleted and left out of the
                    // output.
                    long startDate1 = Long.parseLong(startDate.getName());
                    date = new Date(startDate1);
                } catch (NumberFormatException e) {
                    Log.i(tag, "Directory is in the old format.  Deleting directory...");
                    startDate.delete();
                    continue;
                }

                out.newLine();
                out.newLine();
                out.write("// ------ BEGIN UPDATE CHECKER LOGS " + date.toString() + " ------\n");

                // Each directory contributes three logs in a fixed order: updateCheckerApp.log,
                // app.log, then ObnedorSp.log; a missing file still gets its header, but nothing
                // follows it.
                File updateCheckerLog = new File(startDate, "updateCheckerApp.log");
                String dateStr;
                BufferedReader in;
                if (updateCheckerLog.exists()) {
                    in = new BufferedReader(new FileReader(updateCheckerLog));

                    while ((dateStr = in.readLine()) != null) {
                        out.write(dateStr);
                        out.newLine();
                    }

                    in.close();
                }

                out.newLine();
                out.newLine();
                out.write("// ------ BEGIN LINE2 LOGS " + date.toString() + " ------\n");
                updateCheckerLog = new File(startDate, "app.log");
                if (updateCheckerLog.exists()) {
                    in = new BufferedReader(new FileReader(updateCheckerLog));

                    while ((dateStr = in.readLine()) != null) {
                        out.write(dateStr);
                        out.newLine();
                    }

                    in.close();
                }

                out.newLine();
                out.newLine();
                out.write("// ------ BEGIN ObnedorSp LOGS " + date.toString() + "------\n");
                updateCheckerLog = new File(startDate, "ObnedorSp.log");
                if (updateCheckerLog.exists()) {
                    in = new BufferedReader(new FileReader(updateCheckerLog));

                    while ((dateStr = in.readLine()) != null) {
                        out.write(dateStr);
                        out.newLine();
                    }

                    in.close();
                }
            }

            out.flush();
            out.close();

            // The zip holds one entry, named masterLog.log, and each build overwrites the logs.zip
            // left by the previous one.
            zipFile = new File(logsRootDir, "logs.zip");
            FileOutputStream dest = new FileOutputStream(zipFile);
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(dest));
            FileInputStream fi = new FileInputStream(masterLogFile);
            BufferedInputStream origin = new BufferedInputStream(fi, 2048);
            ZipEntry entry = new ZipEntry(masterLogFile.getName());
            zipOut.putNextEntry(entry);

            int count;
            // The file is copied into the zip entry in 2048-byte chunks until read returns -1 at
            // end of file.
            byte[] data = new byte[2048];
            while ((count = origin.read(data, 0, 2048)) != -1)
                zipOut.write(data, 0, count);

            origin.close();
            zipOut.close();
        } catch (IOException e) {
            // Any I/O failure stops the build and is written to the current app.log.
            logThrowable("Error creating master log file: ", e);
        }
    }

    /**
     * Rebuilds the zip through getMasterLogFile and reads it into an array sized to the file's
     * length; a read error is only logged, and the array is still returned.
     */
    public static byte[] getMasterLogBytes() {
        File zipFile = getMasterLogFile();
        int fileSize = (int) zipFile.length();
        byte[] logBytes = new byte[fileSize];

        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(zipFile));
            buf.read(logBytes, 0, logBytes.length);
            buf.close();
        } catch (Exception e) {
            logThrowable("Error reading master log file...", e);
        }

        return logBytes;
    }

    /**
     * Produces a text report for the current launch: the cap and the total size in MB, the number
     * of launch directories, then app.log and ObnedorSp.log, each under a header, with the
     * softphone version before the softphone log. Calling listLogDirs here can delete stray
     * entries in the root as a side effect.
     */
    public static String getLogSummary() {
        StringBuilder appLogBuilder = new StringBuilder();
        appLogBuilder.append("Max Log Size: " + (float) maxLogBytes / 1048576.0F + "MB\n");
        appLogBuilder.append("Logs Total Size: " + (float) FileUtils.directorySize(logsRootDir) / 1048576.0F + "MB\n");
        appLogBuilder.append("Num of Log Files: " + listLogDirs().size() + "\n\n");

        File appLog = new File(logDir, "app.log");
        if (appLog.exists()) {
            appLogBuilder.append("--------------------\nApp.log:\n--------------------\n");
            appendFileContents(appLog, appLogBuilder);
            appLogBuilder.append('\n');
        }

        File softphoneLog = new File(logDir, "ObnedorSp.log");
        if (softphoneLog.exists()) {
            appLogBuilder.append("--------------------\nObnedorSp.log:\n--------------------\n");
            appLogBuilder.append("Softphone version - " + CallManager.getInstance().getSoftphoneVersion() + "\n\n");
            appendFileContents(softphoneLog, appLogBuilder);
            appLogBuilder.append('\n');
        }

        return appLogBuilder.toString();
    }

    public static File getCurrentLogDir() {
        return logDir;
    }

    /**
     * Every call rebuilds the master log and the zip, so its cost grows with the total size of all
     * kept logs.
     */
    public static File getMasterLogFile() {
        buildMasterLog();
        return zipFile;
    }

    /**
     * Uses the same layout as the file part of getLogSummary, but reads the previous launch's
     * directory; it returns "<Empty Log>" when init found no previous directory or when that
     * directory has since been deleted, for example by trimOldLogs.
     */
    public static String getPreviousLogContents() {
        StringBuilder appLogBuilder = new StringBuilder();
        if (previousLogDir != null && previousLogDir.exists()) {
            String logFileName = "app.log";
            File appLog = new File(previousLogDir, logFileName);
            if (appLog.exists()) {
                appLogBuilder.append("--------------------\nApp.log:\n--------------------\n");
                appendFileContents(appLog, appLogBuilder);
                appLogBuilder.append('\n');
            }

            logFileName = "ObnedorSp.log";
            File softphoneLog = new File(previousLogDir, logFileName);
            if (softphoneLog.exists()) {
                appLogBuilder.append("--------------------\nObnedorSp.log:\n--------------------\n");
                appLogBuilder.append("Softphone version - " + CallManager.getInstance().getSoftphoneVersion() + "\n\n");
                appendFileContents(softphoneLog, appLogBuilder);
                appLogBuilder.append('\n');
            }

            return appLogBuilder.toString();
        } else
            return "<Empty Log>";
    }

    public static File getPreviousLogDir() {
        return previousLogDir;
    }

    /**
     * Reads the whole file in 8192-char chunks into the builder; a failure ends the read and goes
     * only to the Android log, and any text already read stays in the builder.
     */
    private static void appendFileContents(File file, StringBuilder stringBuilder) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            char[] chars = new char[8192];

            int numRead;
            while ((numRead = br.read(chars, 0, 8192)) != -1)
                stringBuilder.append(chars, 0, numRead);

            br.close();
        } catch (Exception e) {
            Log.e(tag, "ERROR appending log file", e);
        }

    }

    /**
     * Returns the directories directly under the logs root, newest first. Root-level entries named
     * VoiceMsgs, app.log, ObnedorSp.log or updateCheckerApp.log (in any case) are deleted, and
     * other plain files are ignored. If the listing is null, for example because the root is
     * missing, the result is an empty list.
     */
    private static ArrayList<File> listLogDirs() {
        File[] logDirsArray = logsRootDir.listFiles();
        ArrayList<File> list = new ArrayList<>();
        if (logDirsArray == null)
            return list;
        else {
            for (int i = 0; i < logDirsArray.length; ++i) {
                File file = logDirsArray[i];
                if (file.getName().equalsIgnoreCase("VoiceMsgs") || file.getName().equalsIgnoreCase("app.log") || file.getName().equalsIgnoreCase("ObnedorSp.log") || file.getName().equalsIgnoreCase("updateCheckerApp.log"))
                    file.delete();
                else if (file.isDirectory())
                    list.add(file);
            }

            // FileTimestampComparator parses the names as milliseconds and sorts them in
            // descending order, so "2000" comes before "1000".
            Collections.sort(list, new FileTimestampComparator());
            return list;
        }
    }

    /**
     * Synchronized because every call reassigns the shared static logWriter and appends to the
     * same file, so concurrent callers take turns.
     */
    private static synchronized void writeLine(String line) {
        try {
            // Append mode keeps the earlier lines; init's non-append writer is what created or
            // emptied the file for this launch.
            logWriter = new FileWriter(currentLogFile, true);
            // Each line gets a prefix such as "MM-dd kk:mm:ss: ", where kk is the hour counted
            // from 1 to 24.
            CharSequence timestamp = DateFormat.format("MM-dd kk:mm:ss", System.currentTimeMillis());
            logWriter.append(timestamp + ": " + line);
            logWriter.append('\n');
            logWriter.flush();
            logWriter.close();
        } catch (Exception e) {
            Log.w(tag, "Unable to log to app file");
            e.printStackTrace();
        }

        // Trimming after every line keeps the size cap enforced as the logs grow, at the cost of a
        // directory listing and a size walk per line.
        trimOldLogs();
    }

    public static void init(Context context) {
        tag = "Line2";
        File filesDir = context.getFilesDir();
        if (!filesDir.exists())
            filesDir.mkdirs();

        logsRootDir = new File(filesDir, "logs");
        if (!logsRootDir.exists())
            logsRootDir.mkdirs();

        // Each launch gets a new directory named by the current milliseconds, so it sorts newest
        // and becomes index 0 in listLogDirs.
        String timestamp = String.valueOf(System.currentTimeMillis());
        logDir = new File(logsRootDir, timestamp);
        logDir.mkdirs();
        currentLogFile = new File(logDir, "app.log");

        try {
            // A non-append FileWriter creates or empties this launch's app.log; once it succeeds,
            // logWriter is non-null and the log methods start writing.
            logWriter = new FileWriter(currentLogFile);
        } catch (Exception e) {
            Log.e(tag, "Unable to initialize Logger", e);
        }

        ArrayList<File> logDirs = listLogDirs();
        // Index 1 in the newest-first list is the most recent earlier launch; with only the
        // current directory, previousLogDir keeps its earlier value.
        if (logDirs.size() > 1)
            previousLogDir = logDirs.get(1);

        trimOldLogs();
    }

    /**
     * Converts megabytes to bytes with rounding, so 2.5 becomes 2621440; it stores the value in
     * AppPreferences, and the new cap takes effect at the next trim. Math.round on a float
     * saturates, so sizes from 2048 MB up give Integer.MAX_VALUE.
     */
    public static void setMaxLogSizeMb(float sizeMb) {
        maxLogBytes = Math.round(sizeMb * 1024.0F * 1024.0F);
        AppPreferences.getInstance().setMaximumLogSize(maxLogBytes);
    }

    /**
     * Deletes the oldest launch directory (the last in the newest-first list) and checks again.
     * Deletion continues while more than two directories exist and either the total size exceeds
     * maxLogBytes or more than seven remain. For example, nine directories under the cap drop to
     * seven. Three directories over the cap drop to two even if the total is still over, because
     * the two newest are never trimmed.
     */
    private static void trimOldLogs() {
        while (true) {
            ArrayList<File> logDirs = listLogDirs();
            if (logDirs.size() > 2 && (FileUtils.directorySize(logsRootDir) > (long) maxLogBytes || logDirs.size() > 7)) {
                File oldest = logDirs.get(logDirs.size() - 1);
                FileUtils.deleteRecursively(oldest);
                continue;
            }

            return;
        }
    }

    /**
     * logVerbose, logError, logDebug and logWarning all write the same way, so the level does not
     * appear in the file.
     */
    public static void logVerbose(String message) {
        if (logWriter != null)
            writeLine(message);

    }

    public static void logError(String message) {
        if (logWriter != null)
            writeLine(message);

    }

    public static void logDebug(String message) {
        if (logWriter != null)
            writeLine(message);

    }

    public static void logWarning(String message) {
        if (logWriter != null)
            writeLine(message);

    }

    /**
     * Writes the message, the exception's toString, then one "\tat Class.method(File:line)" line
     * per stack frame, all as a single timestamped entry. Causes are not followed, and the
     * trailing newline plus writeLine's own newline leave a blank line after the entry.
     */
    public static void logException(String message, Exception e) {
        if (logWriter != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(message);
            stringBuilder.append('\n');
            stringBuilder.append(e.toString());
            stringBuilder.append('\n');
            StackTraceElement[] elements = e.getStackTrace();
            int count = elements.length;

            for (int index = 0; index < count; ++index) {
                StackTraceElement elem = elements[index];
                stringBuilder.append('\t');
                stringBuilder.append("at ");
                stringBuilder.append(elem.getClassName());
                stringBuilder.append('.');
                stringBuilder.append(elem.getMethodName());
                stringBuilder.append('(');
                stringBuilder.append(elem.getFileName());
                stringBuilder.append(':');
                stringBuilder.append(elem.getLineNumber());
                stringBuilder.append(')');
                stringBuilder.append('\n');
            }

            writeLine(stringBuilder.toString());
        }
    }

    /**
     * Builds the same entry as logException, but accepts any Throwable, such as an Error.
     */
    public static void logThrowable(String message, Throwable e) {
        if (logWriter != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(message);
            stringBuilder.append('\n');
            stringBuilder.append(e.toString());
            stringBuilder.append('\n');
            StackTraceElement[] elements = e.getStackTrace();
            int count = elements.length;

            for (int index = 0; index < count; ++index) {
                StackTraceElement elem = elements[index];
                stringBuilder.append('\t');
                stringBuilder.append("at ");
                stringBuilder.append(elem.getClassName());
                stringBuilder.append('.');
                stringBuilder.append(elem.getMethodName());
                stringBuilder.append('(');
                stringBuilder.append(elem.getFileName());
                stringBuilder.append(':');
                stringBuilder.append(elem.getLineNumber());
                stringBuilder.append(')');
                stringBuilder.append('\n');
            }

            writeLine(stringBuilder.toString());
        }
    }
}
