/*
 * Builds and shows one of two custom dialogs from a shared layout, each in an OK variant or an
 * update variant chosen by a boolean flag. The listeners in this package call back into the static
 * methods here, which record the choice in the RatingTracker, dismiss the dialog and, for update
 * actions, open the store page. The dialog on screen is stored in the PreferenceStore when it is
 * built and cleared on dismissal, so cancel handlers can close it through the store. Both dialogs
 * use the activity as their window context when one was given, and the plain context otherwise.
 */
package app.ratedialog;

import app.update.PreferenceStore;
import app.update3.RatingTracker;
import app.support.CallStateChecker;
import app.logging.ColorNames;
import app.logging.LogConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppRater {

    Context context;
    /**
     * May be null; dialogs then use context, the finishing check is skipped and the store redirect
     * does not end the process.
     */
    Activity activity;
    /**
     * Source of version, target version, update date, policy and store URL, and holder of the
     * dialog currently on screen.
     */
    private final PreferenceStore settings;
    private final RatingTracker ratingState;

    public AppRater(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        settings = PreferenceStore.getInstance(context);
        // The tracker is fetched with LogConfig.context, not with the context passed in.
        ratingState = RatingTracker.getInstance(LogConfig.context);
    }

    /**
     * Cancel handlers record no choice; they only have the store dismiss the dialog it holds.
     */
    public static void onLaterCancelled(AppRater appRater) {
        appRater.settings.dismissDialog();
    }

    public static void onRatingCancelled(AppRater appRater) {
        appRater.settings.dismissDialog();
    }

    /**
     * Clears sessions, then turns reminders off for the current version and closes the dialog;
     * reached from the third button of the feedback dialog's OK variant.
     */
    public static void ignoreRemindNever(AppRater appRater, Dialog dialog) {
        LogConfig.logByLevel(5, "User has selected Ignore option.");
        appRater.ratingState.clearAppSessions();
        LogConfig.logByLevel(5, "User has Turned ON Don't remind me option. User will not be notified until next update.");
        appRater.ratingState.disableReminder(appRater.settings.getVersion());
        appRater.dismissDialog(dialog);
    }

    /**
     * Same steps as ignoreRemindNever; reached from the third button of the feedback dialog's
     * update variant.
     */
    public static void ignoreRemindNeverAlt(AppRater appRater, Dialog dialog) {
        LogConfig.logByLevel(5, "User has selected Ignore option.");
        appRater.ratingState.clearAppSessions();
        LogConfig.logByLevel(5, "User has Turned ON Don't remind me option. User will not be notified until next update.");
        appRater.ratingState.disableReminder(appRater.settings.getVersion());
        appRater.dismissDialog(dialog);
    }

    /**
     * Opens the store for the package id taken from the stored URL, trying the market URI, then
     * the stored URL itself, then a rebuilt web URL, each only after the one before throws
     * ActivityNotFoundException.
     */
    private void redirectToPlayStore() {
        LogConfig.logByLevel(5, "User has selected Update Now option & redirecting to Play Store.");
        Context context = this.context;
        String storeUrl = this.settings.getPackageUrl();
        // Stripping the web prefix leaves the id, e.g. a stored URL ending in "?id=org.sample"
        // yields "org.sample"; a URL without that prefix passes through whole.
        String packageName = storeUrl.replace("https://play.google.com/store/apps/details?id=", "");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
            intent.setFlags(268435456);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogConfig.logByLevel(3, "Failed to redirect to PlayStore page: " + e.getMessage());
            // Fall back to the configured URL, then to the web store page.
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(storeUrl));
                intent.setFlags(268435456);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                LogConfig.logByLevel(3, "Failed to redirect to PlayStore page: " + e2.getMessage());
                // A failure of this last attempt is not caught here and reaches the click handler.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.setFlags(268435456);
                context.startActivity(intent);
            }
        }
        // Only with an activity: finishAffinity closes it and the activities below it with the
        // same affinity, then the process exits right after the store is launched.
        if (this.activity != null) {
            this.activity.finishAffinity();
            System.exit(0);
        }
    }

    /**
     * With reset true, app sessions are cleared before the reminder is postponed by the current
     * version and update policy; OK paths pass true and Later paths pass false.
     */
    private void recordChoice(boolean reset) {
        if (reset)
            this.ratingState.clearAppSessions();
        this.ratingState.postponeReminder(this.settings.getVersion(), this.settings.getUpdatePolicy());
    }

    /**
     * rateApp picks the OK-only variant over Update/Later; appNameWithUnit picks message text that
     * includes the formatted update date.
     */
    public final void showRatingDialog(boolean rateApp, boolean appNameWithUnit) {
        Context context;
        Dialog dialog = new Dialog((context = this.activity) == null ? this.context : context);
        // Dark mode applies when the color scheme name equals ColorNames.colorName(2), ignoring
        // case; it also recolors the title and message text.
        boolean isDarkMode = LogConfig.getColorScheme().equalsIgnoreCase(ColorNames.colorName(2));
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        if (isDarkMode) dialog.requestWindowFeature(1);
        dialog.setContentView(2131427385);
        this.settings.setDialog(dialog);
        TextView textViewTitle = (TextView) dialog.findViewById(2131230942);
        TextView dialogMessage = (TextView) dialog.findViewById(2131230941);
        TextView btnFirst = (TextView) dialog.findViewById(2131230940);
        TextView btnSecond = (TextView) dialog.findViewById(2131230938);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(2131230847);
        if (isDarkMode) {
            textViewTitle.setTextColor(this.context.getResources().getColor(2131034810));
            dialogMessage.setTextColor(this.context.getResources().getColor(2131034810));
        }
        String title = this.context.getString(2131821563);
        // Left empty unless a branch fills them, so in the OK variant the second button gets empty
        // text.
        String buttonPrimary = "";
        String buttonSecondary = "";
        String dialogText = "";

        if (rateApp) {
            buttonPrimary = this.context.getString(2131821241);
            // The brand name fills two format slots, then the described target version fills the
            // third.
            dialogText = String.format(this.context.getString(2131821568), LogConfig.getBrandName(), LogConfig.getBrandName(), LogConfig.describeAndroidVersion(this.settings.getTargetVersion()));
            if (!appNameWithUnit) {
                linearLayout.setVisibility(8);
            } else {
                // In the date variant, the message is rebuilt with the update date in place of the
                // second brand name.
                linearLayout.setGravity(17);
                String name = CallStateChecker.formatUpdateDate(this.settings.getUpdateDate());
                dialogText = String.format(this.context.getString(2131821569), LogConfig.getBrandName(), name, LogConfig.describeAndroidVersion(this.settings.getTargetVersion()));
            }
            // Only the first button gets a listener here; OK clears sessions and postpones the
            // reminder.
            btnFirst.setOnClickListener(new OkClickListener(this, dialog));
        } else {
            buttonPrimary = this.context.getString(2131821562);
            buttonSecondary = this.context.getString(2131821559);
            if (appNameWithUnit) {
                // The second button's visibility is set only in the date variant; otherwise the
                // layout decides it.
                btnSecond.setVisibility(0);
                String name = CallStateChecker.formatUpdateDate(this.settings.getUpdateDate());
                dialogText = String.format(this.context.getString(2131821034), LogConfig.getBrandName(), name, this.settings.getVersion());
            } else {
                linearLayout.setGravity(17);
                dialogText = String.format(this.context.getString(2131821033), LogConfig.getBrandName(), this.settings.getVersion());
            }
            btnFirst.setOnClickListener(new UpdateNowClickListener(this));
            btnSecond.setOnClickListener(new LaterClickListener(this, dialog));
        }
        LogConfig.logByLevel(5, "Displaying user dialog: " + dialogText);
        textViewTitle.setText(title);
        dialogMessage.setText(dialogText);
        btnFirst.setText(buttonPrimary);
        btnSecond.setText(buttonSecondary);
        // Back presses and outside touches won't cancel; if the dialog is cancelled another way,
        // the listener only clears the stored dialog.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new RatingCancelListener(this));
        // activity is checked for null here, as at dialog creation.
        if (this.activity == null || !this.activity.isFinishing())
            dialog.show();
    }

    /**
     * isRate shows OK and a third Ignore button; otherwise it shows Update, Later and
     * Don't-remind, with the third button always carrying the neutral label.
     */
    public final void showFeedbackDialog(boolean isRate) {
        Context context;
        Dialog dialog = new Dialog((context = this.activity) == null ? this.context : context);
        boolean isDarkMode = LogConfig.getColorScheme().equalsIgnoreCase(ColorNames.colorName(2));
        if (isDarkMode) dialog.requestWindowFeature(1);
        dialog.setContentView(2131427385);
        this.settings.setDialog(dialog);
        TextView textViewTitle = (TextView) dialog.findViewById(2131230942);
        TextView textViewDialogMessage = (TextView) dialog.findViewById(2131230941);
        TextView buttonPrimary = (TextView) dialog.findViewById(2131230940);
        TextView buttonSecondary = (TextView) dialog.findViewById(2131230938);
        TextView buttonTertiary = (TextView) dialog.findViewById(2131230939);
        if (isDarkMode) {
            textViewTitle.setTextColor(this.context.getResources().getColor(2131034810));
            textViewDialogMessage.setTextColor(this.context.getResources().getColor(2131034810));
        }
        String text = this.context.getString(2131821556);
        String dialogText = "";
        String positiveButtonText = "";
        String negativeButtonText = "";
        String neutralButtonText = this.context.getString(2131820936);

        if (isRate) {
            positiveButtonText = this.context.getString(2131821241);
            buttonTertiary.setVisibility(0);
            dialogText = String.format(this.context.getString(2131821571), LogConfig.getBrandName(), LogConfig.describeAndroidVersion( this.settings.getTargetVersion()));
            // OK clears sessions and postpones the reminder; the third button clears sessions and
            // turns reminders off for this version.
            buttonPrimary.setOnClickListener(new OkOptionClickListener(this, dialog));
            buttonTertiary.setOnClickListener(new IgnoreClickListener(this, dialog));
        } else {
            positiveButtonText = this.context.getString(2131821562);
            negativeButtonText = this.context.getString(2131821559);
            dialogText = String.format(this.context.getString(2131821245), LogConfig.getBrandName(), this.settings.getVersion());
            buttonTertiary.setVisibility(0);
            buttonSecondary.setVisibility(0);
            // Update opens the store, Later postpones without clearing sessions, and the third
            // button turns reminders off.
            buttonPrimary.setOnClickListener(new UpdateNowOnlyClickListener(this));
            buttonSecondary.setOnClickListener(new LaterOptionClickListener(this, dialog));
            buttonTertiary.setOnClickListener(new DontRemindClickListener(this, dialog));
        }
        LogConfig.logByLevel(5, "Displaying user dialog: " + dialogText);
        textViewTitle.setText(text);
        textViewDialogMessage.setText(dialogText);
        buttonPrimary.setText(positiveButtonText);
        buttonSecondary.setText(negativeButtonText);
        buttonTertiary.setText(neutralButtonText);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new FeedbackCancelListener(this));
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (this.activity == null || !this.activity.isFinishing()) dialog.show();
    }

    /**
     * OK postpones after clearing sessions; confirmOk does the same for the feedback dialog.
     */
    public static void okClicked(AppRater appRater, Dialog dialog) {
        LogConfig.logByLevel(5, "User has selected OK option.");
        appRater.recordChoice(true);
        appRater.dismissDialog(dialog);
    }

    /**
     * Later keeps app sessions and only postpones.
     */
    public static void laterClicked(AppRater appRater, Dialog dialog) {
        LogConfig.logByLevel(5, "User has selected Later option.");
        appRater.recordChoice(false);
        appRater.dismissDialog(dialog);
    }

    public static void confirmOk(AppRater appRater, Dialog dialog) {
        LogConfig.logByLevel(5, "User has selected OK option.");
        appRater.recordChoice(true);
        appRater.dismissDialog(dialog);
    }

    public static void updateNowClicked(AppRater appRater) {
        appRater.redirectToPlayStore();
    }

    public static void laterOptionClicked(AppRater appRater, Dialog dialog) {
        LogConfig.logByLevel(5, "User has selected Later option.");
        appRater.recordChoice(false);
        appRater.dismissDialog(dialog);
    }

    public static void updateNowOnlyClicked(AppRater appRater) {
        appRater.redirectToPlayStore();
    }

    /**
     * Dismisses first, then drops the store's reference so no stale dialog is held.
     */
    private void dismissDialog(Dialog dialog) {
        dialog.dismiss();
        this.settings.setDialog(null);
    }
}
