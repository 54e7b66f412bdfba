/*
 * Writes the app's log lines to Android logcat and to a per-session file, and keeps a bounded
 * history of session directories. initialize must run first: it sets the logs directory, creates a
 * directory named by the current time for this session, opens the file and trims old sessions. The
 * log methods then append to that file and trim again after each write. getMasterLogBytes joins
 * every session's logs, behind a client info header taken from LogConfig, into one file, zips it
 * and returns the zip's bytes. Directories are always listed newest first through
 * FileNameTimestampComparator.
 */
package app.logging;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import app.update3.RatingTracker;

import com.obnedor.line2.util.FileUtils;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateCheckerLogger {
    /**
     * Set only in initialize; before that, logcat calls get a null tag.
     */
    static String tag;
    private static File appLogFile;
    /**
     * The newest session before the current one, or null when this is the first.
     */
    private static File previousDir;
    private static File sessionDir;
    private static File logsDir;
    private static File masterZipFile;
    /**
     * Defaults to 10 MiB (10485760 bytes); initialize replaces it with RatingTracker's value.
     */
    private static int maxLogSize = 1024*1024*10;
    /**
     * A non-null writer shows that initialize opened the session file; the log methods check this
     * before writing to the file. appendToAppLog reassigns and closes it on each call, so it stays
     * non-null.
     */
    private static FileWriter writer;

    /**
     * Rebuilds the master log from scratch on each call, so output from earlier calls is never
     * appended to.
     */
    public static byte[] getMasterLogBytes(){
        try {
            File loggerLegacyFile= new File(logsDir, "UpdateCheckerLogs.log");
            if (loggerLegacyFile.exists())
                loggerLegacyFile.delete();
            File masterLog = new File(logsDir, "UpdateCheckerMasterLog.log");
            if (masterLog.exists()){
                masterLog.delete();
            }
            masterLog.createNewFile();

            BufferedWriter masterLogWriter = new BufferedWriter(new FileWriter(masterLog));
            masterLogWriter.write("// ------- BEGIN CLIENT INFO-------\n");
            masterLogWriter.write("Brand: ");
            masterLogWriter.write("Brand name: " + LogConfig.getBrandName());
            masterLogWriter.write("\n");
            masterLogWriter.write("Manufacturer: "+Build.MANUFACTURER+"\n");
            masterLogWriter.write("Model: "+Build.MODEL+"\n");
            masterLogWriter.write("Android Version: "+Build.VERSION.RELEASE+"\n");
            masterLogWriter.write("Version name: "+ LogConfig.versionName+"\n");
            masterLogWriter.write("Version code: "+ LogConfig.getVersionCode()+"\n");
            masterLogWriter.write("Min sdk Version: "+ LogConfig.getMinSdkVersion()+"\n");
            masterLogWriter.write("Max Log Size: "+ (float)maxLogSize / (1024 * 1024) + "\n");
            // Sizes are shown in MiB; for example, 5242880 bytes prints as 5.0MB.
            masterLogWriter.write("Logs Total Size: "+ (float)FileUtils.directorySize(logsDir)/(1024*1024) + "MB\n\n\n");

            // listLogDirs also deletes stray entries, so the file list below reflects that
            // cleanup.
            ArrayList<File> logDirs = listLogDirs();

            masterLogWriter.write("// -------- BEGIN FILE LIST --------\n");

            for(File f: logDirs){
                File[] files = f.listFiles();
                for(File file: files){
                    if (file.getName().contains(".log")){
                        masterLogWriter.write(file.getAbsolutePath()+"\n");
                    }
                }
            }

            String line;

            // Directories are visited newest first. A name that is not a timestamp is deleted and
            // skipped, so it adds no section.
            for(File dir: logDirs){
                Date date;
                try {
                    long ts = Long.parseLong(dir.getName());
                    date = new Date(ts);
                } catch (NumberFormatException e) {
                    Log.i(tag, "Directory is in the old format.  Deleting directory...");
                    dir.delete();
                    continue;
                }

                masterLogWriter.newLine();
                masterLogWriter.newLine();
                masterLogWriter.write("// ------ BEGIN UPDATE CHCEKER LOGS "+date.toString()+" ------\n");

                // Each session contributes two sections: the app log first, then
                // "UpdateChecker.log"; a missing file leaves its section empty under the header.
                File file = new File(dir, "updateCheckerApp.log");
                if (file.exists()) {

                    BufferedReader in = new BufferedReader(new FileReader(file));
                    while ((line = in.readLine()) != null) {
                        masterLogWriter.write(line);
                        masterLogWriter.newLine();
                    }
                    in.close();
                }

                masterLogWriter.newLine();
                masterLogWriter.newLine();
                masterLogWriter.write("// ------ BEGIN VoiceClient LOGS "+date.toString()+"------\n");

                File logcat = new File(dir, "UpdateChecker.log");
                if (logcat.exists()) {
                    BufferedReader in = new BufferedReader(new FileReader(logcat));
                    while ((line = in.readLine()) != null) {
                        masterLogWriter.write(line);
                        masterLogWriter.newLine();
                    }
                    in.close();
                }
            }
            masterLogWriter.flush();
            masterLogWriter.close();

            // Zip the master log file
            masterZipFile = new File(logsDir, "UpdateCheckerLogs.zip");
            FileOutputStream dest = new FileOutputStream(masterZipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            FileInputStream fi = new FileInputStream(masterLog);
            BufferedInputStream origin = new BufferedInputStream(fi, 2048);
            ZipEntry entry = new ZipEntry(masterLog.getName());
            out.putNextEntry(entry);
            int count;
            byte data[] = new byte[2048];
            while ((count = origin.read(data, 0, 2048)) != -1) {
                out.write(data, 0, count);
            }
            origin.close();
            out.close();
        } catch (IOException e) {
            logException("Error creating master log file: ", e);
            // An I/O failure anywhere above gives an empty array instead of an exception.
            return new byte[0];
        }

        // Reached only when zipping succeeded, so masterZipFile refers to the zip just written.
        // The int cast limits the buffer to files under 2 GiB.
        int s = (int)masterZipFile.length();
        byte[] asBytes = new byte[s];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(masterZipFile));
            buf.read(asBytes, 0, s);
            buf.close();
        }catch(Exception exc){
            logException("Error reading master log file...", exc);
        }
        return asBytes;
    }

    
    /**
     * The step order matters: the session directory must exist before it is listed, so that index
     * 0 is this session and index 1 the previous one. For example, with directories 300, 200 and
     * 100, previousDir becomes 200. The size limit is read before trimming so that the trim uses
     * it.
     */
    public static void initialize(Context context) {
        tag = "updateChecker";
        File logDirBase = context.getFilesDir();
        if (!logDirBase.exists())
            logDirBase.mkdirs();
        logsDir = new File(logDirBase, "logs");
        if (!logsDir.exists())
            logsDir.mkdirs();
        String timestamp = String.valueOf(System.currentTimeMillis());
        sessionDir = new File(logsDir, timestamp);
        sessionDir.mkdirs();

        appLogFile = new File(sessionDir, "updateCheckerApp.log");
        try {
            // This opens without append, so the new session file starts empty; if it fails, writer
            // stays null and later messages reach logcat only.
            writer = new FileWriter(appLogFile);
        } catch (Exception e) {
            Log.e(tag, "Unable to initialize Logger", e);
        }

        ArrayList<File> logDirs = listLogDirs();
        if (logDirs.size() > 1) {
            previousDir = logDirs.get(1);
        }

        maxLogSize = RatingTracker.getInstance(LogConfig.context).getMaxLogSize();
        trimOldLogs();
    }

    /**
     * Synchronized so that concurrent callers don't interleave lines. The file is reopened in
     * append mode on each call. Each line is prefixed with the month, day and 24-hour time
     * followed by ": ".
     */
    private static synchronized void appendToAppLog(String message) {
        try {
            writer = new FileWriter(appLogFile, true);
            writer.append(DateFormat.format("MM-dd kk:mm:ss", System.currentTimeMillis()) +
                    ": " + message);
            writer.append('\n');
            writer.flush();
            writer.close();
        } catch (Exception e) {
            Log.w(tag, "Unable to log to app file");
            e.printStackTrace();
        }
        // Trimming runs after every write, so one log call can delete old session directories.
        trimOldLogs();
    }

    /**
     * Reads in 8192-char chunks; on error, the builder keeps whatever was appended before the
     * failure.
     */
    private static void readFileInto(File file, StringBuilder builder) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            int readSize;
            char[] charBuffer = new char[8192];
            while ((readSize = reader.read(charBuffer, 0, charBuffer.length)) != -1) {
                builder.append(charBuffer, 0, readSize);
            }
            reader.close();
        } catch (Exception e) {
            Log.e(tag, "ERROR appending log file", e);
        }
    }

    /**
     * The file write only happens after initialize; logcat always gets the message.
     */
    public static void logDebug(String message) {
        if (writer != null) {
            appendToAppLog(message);
        }
        Log.d(tag, message);
    }

    public static void logError(String message) {
        if (writer != null) {
            appendToAppLog(message);
        }
        Log.e(tag, message);
    }
    /**
     * The trace is written in printStackTrace style, as "\tat Class.method(File:line)", covering
     * only this exception's own frames.
     */
    public static void logException(String message, Exception exc){
        if (writer != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(message);
            builder.append('\n');
            builder.append(exc.toString());
            builder.append('\n');
            StackTraceElement trace[] = exc.getStackTrace();
            for (StackTraceElement elem : trace) {
                builder.append('\t');
                builder.append("at ");
                builder.append(elem.getClassName());
                builder.append('.');
                builder.append(elem.getMethodName());
                builder.append('(');
                builder.append(elem.getFileName());
                builder.append(':');
                builder.append(elem.getLineNumber());
                builder.append(')');
                builder.append('\n');
            }
            appendToAppLog(builder.toString());
        }
        Log.e(tag, message, exc);
    }

    /**
     * Includes only the current session's app log, after the size and count figures.
     */
    public static String getLogSummary() {
        StringBuilder builder = new StringBuilder();
        builder.append("Max Log Size: "+ (float)maxLogSize / (1024 * 1024) + "MB\n");
        builder.append("Logs Total Size: "+ (float)FileUtils.directorySize(logsDir)/(1024*1024) + "MB\n");
        builder.append("Num of Log Files: " + listLogDirs().size() + "\n\n");

        File file = new File(sessionDir, "updateCheckerApp.log");
        if (file.exists()) {
            builder.append("--------------------\n");
            builder.append("updateCheckerApp.log:\n");
            builder.append("--------------------\n");
            readFileInto(file, builder);
            builder.append('\n');
        }
        return builder.toString();
    }

    public static File getSessionDir() {
        return sessionDir;
    }

    /**
     * Gives "<Empty Log>" only when there is no previous directory; if the directory exists
     * without its log file, the result is an empty string.
     */
    public static String getAppLogContents() {
        StringBuilder builder = new StringBuilder();
        if (previousDir != null && previousDir.exists()) {
            File file = new File(previousDir, "updateCheckerApp.log");
            if (file.exists()) {
                builder.append("--------------------\n");
                builder.append("App.log:\n");
                builder.append("--------------------\n");
                readFileInto(file, builder);
                builder.append('\n');
            }
        } else {
            builder.append("<Empty Log>");
        }
        return builder.toString();
    }

    public static File getPreviousDir() {
        return previousDir;
    }

    /**
     * Has side effects: named stray entries are deleted. Plain files are left out, and a null
     * listing gives an empty list. Needs logsDir, so it fails before initialize.
     */
    private static ArrayList<File> listLogDirs() {
        File[] dirs = logsDir.listFiles();
        ArrayList<File> returnedDirs = new ArrayList<File>();
        if (dirs == null) return returnedDirs;
        for (int i = 0; i < dirs.length; i++) {
            File currentFile = dirs[i];
            if(currentFile.getName().equalsIgnoreCase("VoiceMsgs") || // these stray entries are deleted
                currentFile.getName().equalsIgnoreCase("updateCheckerApp.log") ||
                currentFile.getName().equalsIgnoreCase("ObnedorSp.log")){
                currentFile.delete();
            } else if (currentFile.isDirectory()) {
                returnedDirs.add(currentFile);
            }
        }
        Collections.sort(returnedDirs, new FileNameTimestampComparator());
        return returnedDirs;
    }

    public static void logInfo(String message) {
        if (writer != null) {
            appendToAppLog(message);
        }
        Log.i(tag, message);
    }

    /**
     * Deletes the oldest directory (the last in the list) while the total exceeds maxLogSize and
     * more than two remain, or while more than seven remain. For example, nine directories are cut
     * to seven. The list is rebuilt after each deletion so that the size and count stay current.
     */
    private static void trimOldLogs() {
        ArrayList<File> logDirs = listLogDirs();
        while ((FileUtils.directorySize(logsDir) > maxLogSize && logDirs.size() > 2) || logDirs.size() > 7) {
            FileUtils.deleteRecursively(logDirs.get(logDirs.size() - 1));
            logDirs = listLogDirs();
        }
    }

    public static void logVerbose(String message) {
        if (writer != null) {
            appendToAppLog(message);
        }
        Log.v(tag, message);
    }

    public static void logWarning(String message) {
        if (writer != null) {
            appendToAppLog(message);
        }
        Log.w(tag, message);
    }
}
