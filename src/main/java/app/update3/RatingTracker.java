/*
 * Persists update-prompt state in two private SharedPreferences files. A base file holds the
 * update type and app version; an app file holds per-version reminder dates, per-version "don't
 * remind" flags and a maximum log size. getInstance shares one instance, and each setter writes
 * through a long-lived editor and applies asynchronously. clearSession wipes both files, while
 * clearAppSessions wipes only the app file.
 */
package app.update3;

import app.support.CallStateChecker;

import app.logging.LogConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stores the Update Manager's preferences: the update type, the app version
 * and the per-version reminder settings.
 * <p/>
 * This is a Singleton.
 *
 **/
public final class RatingTracker {

    /**
     * Built on the first getInstance call; that call's Context supplies the preferences for the
     * life of the process, and later contexts are ignored.
     */
    private static RatingTracker instance;

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor prefsEditor;
    private final SharedPreferences basePrefs;
    private final SharedPreferences.Editor basePrefsEditor;

    public final void setUpdateType(String updateType) {
        this.basePrefsEditor.putString("UpdateType", updateType);
        this.basePrefsEditor.apply();
        this.applyChanges(this.basePrefsEditor);
    }

    public final void setAppVersion(String appVersion) {
        this.basePrefsEditor.putString("AppVersion", appVersion);
        this.basePrefsEditor.apply();
        this.applyChanges(this.basePrefsEditor);
    }

    public final void postponeReminder(String appVersion, String numDaysToRemind) {
        // Set reminder date within app scope
        // Get current date as string
        String currentLocalTime = CallStateChecker.currentTimestamp();
        // A non-numeric count falls back to zero, so the stored reminder date equals the current
        // timestamp.
        int uxmsNumDaysToRemind = 0;
        try {
            uxmsNumDaysToRemind = Integer.parseInt(numDaysToRemind);
        } catch (NumberFormatException e) {
            uxmsNumDaysToRemind = 0;
        }
        // Increment current date by numDaysToRemind
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // With a count of "7", the parsed time moves forward seven calendar days and keeps its
        // time of day. If currentTimestamp's text doesn't match the pattern, this stays null and
        // null is stored.
        String uxmsNewReminderDateStr;
        try {
            Date dt = sdf.parse(currentLocalTime);
            Calendar c = Calendar.getInstance();
            c.setTime(dt);
            c.add(Calendar.DATE, uxmsNumDaysToRemind);
            dt = c.getTime();
            uxmsNewReminderDateStr = sdf.format(dt);
        } catch (Exception e) {
            uxmsNewReminderDateStr = null;
            e.printStackTrace();
        }
        // Set date string to reminder date within app scope
        this.prefsEditor.putString("Reminder Date" + appVersion, uxmsNewReminderDateStr);
        // The version is appended directly, so appVersion "X" is stored under "Reminder DateX",
        // the same key getReminderDate reads.
        this.applyChanges(this.prefsEditor);
        LogConfig.logByLevel(Log.WARN, "Reminder date incremented by " + uxmsNumDaysToRemind + " days. User will be reminded again on " + uxmsNewReminderDateStr + ".");
        this.prefsEditor.apply();
    }

    public final void disableReminder(String appVersion) {
        // Disable reminder within app scope
        this.prefsEditor.putBoolean("Don't Remind Me" + appVersion, true);
        this.prefsEditor.apply();
        this.applyChanges(this.prefsEditor);
    }

    private RatingTracker(Context context) {
        this.prefs = context.getSharedPreferences("updateManagerPreferences", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.basePrefs = context.getSharedPreferences("baseUpdateManagerPreferences", Context.MODE_PRIVATE);
        this.basePrefsEditor = this.basePrefs.edit();
    }

    public static RatingTracker getInstance(Context context) {
        if (RatingTracker.instance == null) {
            synchronized (RatingTracker.class) {
                if (RatingTracker.instance == null) {
                    RatingTracker.instance = new RatingTracker(context);
                }
            }
        }
        return RatingTracker.instance;
    }

    private void applyChanges(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Clear all base and app-specific stored data
     */
    public final void clearSession() {
        LogConfig.logByLevel(Log.WARN, "Clearing session.");

        // App-specific data is cleared before the base file.
        this.clearAppSessions();
        this.basePrefsEditor.clear();
        this.applyChanges(this.basePrefsEditor);
    }

    /**
     * Clear all app-specific stored data
     */
    public final void clearAppSessions() {
        LogConfig.logByLevel(Log.WARN, "Clearing App Sessions.");

        this.prefsEditor.clear();
        this.applyChanges(this.prefsEditor);
    }

    public final String getUpdateType() {
        // Empty when no update type has been stored or after clearSession.
        return this.basePrefs.getString("UpdateType", "");
    }

    public final String getAppVersion() {
        return this.basePrefs.getString("AppVersion", "0");
    }

    /**
     * @return Maximum size of the log, default 10MB.
     */
    public final int getMaxLogSize() {
        // 1024 * 1024 * 10 is 10485760, returned when the key is absent.
        return this.prefs.getInt("Maximum Log Size", 1024 * 1024 * 10);
    }

    public final String getReminderDate(String appVersion) {
        // Null when no reminder was postponed for this version or the date failed to parse.
        return this.prefs.getString("Reminder Date" + appVersion, null);
    }

    public final Boolean isDontRemindMe(String appVersion) {
        // Boxed from getBoolean, so it is never null; false when the flag was never set for this
        // version.
        return this.prefs.getBoolean("Don't Remind Me" + appVersion, false);
    }
}
