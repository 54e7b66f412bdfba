/*
 * Decides whether to show an update dialog, and which kind, from the update metadata and the
 * per-version values kept in RatingTracker. onUpdateFound parses the found version and type and
 * writes both to prefs. When the version is zero or rises, or the type changes for the same
 * version, it first clears the session. It then keeps the metadata in updateInfo and calls
 * handleUpdate. handleUpdate checks whether the reminder is due and whether the found version is
 * newer, resolves the effective type ("None", "Mandatory" or "Optional"), and opens an AppRater
 * dialog. The dialog held through setDialog is closed by dismissDialog before most outcomes.
 */
package app.update;

import app.support.CallStateChecker;

import app.ratedialog.AppRater;

import app.logging.LogConfig;

import app.update3.RatingTracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class PreferenceStore {
    /**
     * Metadata from the last onUpdateFound. The getters below return "" while it is null, and
     * resetUpdate and clear set it back to null.
     */
    UpdateMetadata updateInfo = null;
    /**
     * Recomputed on each handleUpdate that gets past the version check, and passed to every
     * AppRater dialog it opens.
     */
    boolean needsUpdate = false;
    /**
     * volatile lets getInstance's unlocked first check see a fully built instance.
     */
    private static volatile PreferenceStore instance = null;
    Context context;

    private final RatingTracker prefs;
    private Dialog dialog;

    public PreferenceStore(Context context) {
        this.context = context;
        // Prefs come from LogConfig.context, not from the constructor argument.
        prefs = RatingTracker.getInstance(LogConfig.context);
    }

    /**
     * Returns true only on the "Mandatory" path when the update-by time has not been found still
     * ahead; every other path returns false. With isevent set, any held dialog is dismissed first.
     */
    public final boolean handleUpdate(Activity activity, boolean isevent) {
        if (isevent)
            dismissDialog();
        // True when no reminder date is stored for this version, or when now is at or after that
        // date.
        Boolean isReminder = false;
        String remindOn = prefs.getReminderDate(getVersion());
        String currentDate = CallStateChecker.currentTimestamp();
        if (remindOn != null) {

            int result = 0;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String currentDateString = CallStateChecker.formatUpdateDateTime(currentDate);
            String remindLaterDateString = CallStateChecker.formatUpdateDateTime(remindOn);


            try {
                // compareTo is at least zero when now is at or after the reminder time. If now is
                // an hour before it, result stays 0 and no reminder is due.
                int remind = ((format.parse(currentDateString)).compareTo(format.parse(remindLaterDateString)));
                if (remind >= 0) {
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (Exception ex) {
                // On a parse failure result keeps 0, so isReminder becomes false.
                LogConfig.logByLevel(3, "Failed to compare dates" + ex.getMessage());
            }

            isReminder = result == 1;
        } else
            isReminder = true;

        double installedVersion = LogConfig.getVersionCode();
        // An empty version becomes -1, which forces the early exit below.
        double updatedVersion = TextUtils.isEmpty(getVersion()) ? -1 : Double.parseDouble(getVersion());


        // True when no version was found or the installed code is at least the found one. For
        // example, installed 12 and found "12" gives true and a return of false.
        boolean forceUpdate = updatedVersion == -1 || installedVersion >= updatedVersion;

        if (forceUpdate) {
            dismissDialog();
            // getVersion returns "" rather than null, so this only skips the log when no version
            // was found.
            if (!getVersion().isEmpty())
                LogConfig.logByLevel(5, "Version " + getVersion() + " already installed, exiting.");
            return false;
        }


        // A null or empty target version gives -1, so needsUpdate stays false unless the min SDK
        // version is below -1.
        double desiredVersion = getTargetVersion() != null ? !getTargetVersion().isEmpty() && getTargetVersion().length() > 0 ? Double.parseDouble(getTargetVersion()) : -1 : -1;
        // For example, min SDK 21 with target "24" sets needsUpdate to true.
        needsUpdate = LogConfig.getMinSdkVersion() < desiredVersion;


        // The don't-remind choice overrides the stored type with "None", which ends in the
        // nothing-to-do branch.
        Boolean isDontRemind = prefs.isDontRemindMe(getVersion());
        // The type as stored by onUpdateFound.
        String updateType = prefs.getUpdateType();


        if (isDontRemind) {
            dismissDialog();
            updateType = "None";
            LogConfig.logByLevel(5, "The user has previously selected Don't remind me again.");
        } else if (prefs.getUpdateType().equalsIgnoreCase("Optional")) {

            double installed = LogConfig.getVersionCode();
            // With no metadata the empty string fails to parse and mandatoryUpdate stays 0, so no
            // upgrade happens.
            String mandatoryMetaDaObject = updateInfo != null ? updateInfo.getMandatoryVersion() : "";
            double mandatoryUpdate = 0;
            try {
                mandatoryUpdate = Double.parseDouble(mandatoryMetaDaObject);
            } catch (NumberFormatException ignored) {
            }

            // For example, mandatory "15" with installed 12 is true, and the Optional type is
            // raised to Mandatory for this call only; prefs keep "Optional".
            boolean isMandatoryInstalled = mandatoryUpdate > 0 && mandatoryUpdate > installed;

            if (isMandatoryInstalled) {
                LogConfig.logByLevel(5, "Previous Mandatory Version " + (updateInfo != null ? updateInfo.getMandatoryVersion() : "") + " is not installed.");
                updateType = "Mandatory";
            }
        }
        if (updateType.equalsIgnoreCase("None")) {

            dismissDialog();

            LogConfig.logByLevel(5, "Nothing to do, exiting.");
        } else if (updateType.equalsIgnoreCase("Mandatory")) {
            String updateBy = "";
            boolean hasTimeElapsed = false;

            // An empty update date leaves hasTimeElapsed false, so the "Mandatory" path shows the
            // dialog and returns true.
            if (!TextUtils.isEmpty(getUpdateDate())) {
                currentDate = CallStateChecker.currentTimestamp();
                // The update-by text goes through formatDateTime and then formatUpdateDateTime
                // before it is parsed.
                String updateByDate = CallStateChecker.formatDateTime(getUpdateDate());
                int result = 0;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                String currentDateString = CallStateChecker.formatUpdateDateTime(currentDate);
                String updateByString = CallStateChecker.formatUpdateDateTime(updateByDate);
                Date current = null;

                try {

                    current = formatter.parse(currentDateString);

                    final SimpleDateFormat formatterFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    final SimpleDateFormat formatterTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    // Both formatters share the pattern and the default zone, so updateBy is
                    // updateByString written back in the same pattern. If parsing fails, updateBy
                    // stays "" and the parse on the comparison line throws, leaving result 0.
                    formatterTo.setTimeZone(Calendar.getInstance().getTimeZone());

                    try {
                        Date datetimeObject = formatterTo.parse(updateByString);
                        updateBy = formatterFrom.format(datetimeObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // result is 1 only when now is strictly before the update-by time.
                    result = ((current).before(formatter.parse(updateBy))) ? 1 : 0;
                } catch (Exception ex) {
                    LogConfig.logByLevel(3, "Failed to compare dates" + ex.getMessage());
                }

                // hasTimeElapsed is true when the update-by time is still ahead.
                hasTimeElapsed = result == 1;

            } else
                hasTimeElapsed = false;
            // While the time is ahead, the dialog opens with true, and only if a reminder is due,
            // and the method returns false. Otherwise it opens with false whatever isReminder
            // holds, and the method returns true.
            if (hasTimeElapsed) {
                if (isReminder) {
                    dismissDialog();
                    AppRater rate = new AppRater(context, activity);
                    rate.showRatingDialog(needsUpdate, true);
                }
                return false;
            } else {
                dismissDialog();
                new AppRater(context, activity).showRatingDialog(needsUpdate, false);
            }
            LogConfig.logByLevel(5, "User will be logged out of the application.");
            return true;
        } else if (updateType.equalsIgnoreCase("Optional")) {
            // In the Optional branch the feedback dialog opens only when the reminder is due.
            // Either way the method returns false.
            dismissDialog();
            if (isReminder)
                new AppRater(context, activity).showFeedbackDialog(needsUpdate);
            else
                LogConfig.logByLevel(5, "No reminder to display, exiting.");
        } else {
            // Any stored type other than None, Mandatory or Optional closes the dialog and returns
            // false.
            dismissDialog();
            return false;
        }
        return false;
    }

    /**
     * Records a newly found update and runs handleUpdate at once. Its boolean result is discarded
     * here.
     */
    public final void onUpdateFound(UpdateMetadata updateMetaData, Activity activity, boolean isevent) {
        String previousAction = prefs.getUpdateType();
        String previousfoundVersion = prefs.getAppVersion();
        double foundVersion = 0;
        // Missing, empty or unparsable versions count as 0, and the same holds for the stored
        // previous version.
        if (updateMetaData != null && !TextUtils.isEmpty(updateMetaData.getVersion())) {
            try {
                foundVersion = Double.parseDouble(updateMetaData.getVersion());
            } catch (NumberFormatException e) {
                foundVersion = 0;
            }
        }
        String action = updateMetaData != null && !TextUtils.isEmpty(updateMetaData.getUpdateType()) ? updateMetaData.getUpdateType() : "";
        double previousVersion = 0;
        if (!TextUtils.isEmpty(previousfoundVersion)) {
            try {
                previousVersion = Double.parseDouble(previousfoundVersion);
            } catch (NumberFormatException e) {
                previousVersion = 0;
            }
        }
        previousAction = TextUtils.isEmpty(previousAction) ? "" : previousAction;

        LogConfig.logByLevel(5, "Update found, type " + action + (updateMetaData != null && !TextUtils.isEmpty(updateMetaData.getUpdateDate()) ? ", update by date " + updateMetaData.getUpdateDate() : ""));

        // && binds before ||. The session is cleared when the found version is 0, or when it rises
        // above a nonzero previous one. For example, previous 12 and found 13 clears; a previous
        // of 0 with found 13 does not.
        if (foundVersion == 0 || foundVersion > previousVersion && previousVersion != 0) {
            prefs.clearSession();
        }

        // Same version but a different type also clears, for example Optional then Mandatory for
        // version 13.
        if (foundVersion == previousVersion && !action.equalsIgnoreCase(previousAction)) {
            prefs.clearSession();
        }

        prefs.setUpdateType(action);
        // Stored as the double's text, so "13" is saved as "13.0".
        prefs.setAppVersion(foundVersion + "");
        updateInfo = updateMetaData;
        handleUpdate(activity, isevent);
    }

    /**
     * The context is used only by the first call, and later arguments are ignored. The second null
     * check inside the lock stops two threads from both constructing.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class)
            {
                if (instance == null)
                    instance = new PreferenceStore(context);
            }
        }
        return instance;
    }

    /**
     * Exceptions from dismiss are printed and swallowed. If dismiss throws, the reference is not
     * cleared.
     */
    public final void dismissDialog() {
        try {
            if (null != dialog) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: a null or empty version from the metadata yields "".
     */
    public final String getVersion() {
        return updateInfo != null && null != updateInfo.getVersion() && updateInfo.getVersion().length() > 0 ? updateInfo.getVersion() : "";
    }

    public final String getTargetVersion() {
        return updateInfo != null ? updateInfo.getTargetVersion() : "";
    }

    public final String getDescription() {
        return updateInfo != null ? updateInfo.getDescription() : "";
    }

    public final String getUpdateDate() {
        return updateInfo != null ? updateInfo.getUpdateDate() : "";
    }

    public final String getPackageUrl() {
        return updateInfo != null ? updateInfo.getPackageUrl() : "";
    }

    public final String getUpdatePolicy() {
        return updateInfo != null ? updateInfo.getUpdatePolicy() : "";
    }

    public final void clear() {
        updateInfo = null;
    }

    /**
     * Runs handleUpdate with the current metadata and then drops it, so later getters return "".
     */
    public final void resetUpdate(Activity activity, boolean isevent) {
        dismissDialog();
        handleUpdate(activity, isevent);
        updateInfo = null;
    }

    /**
     * The dialog held here is closed by the next dismissDialog.
     */
    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
