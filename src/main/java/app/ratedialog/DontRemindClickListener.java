/*
 * Click handler that passes its rater and dialog to AppRater.ignoreRemindNeverAlt, which clears
 * sessions, turns reminders off for the current version and dismisses the dialog.
 */
package app.ratedialog;

import android.app.Dialog;
import android.view.View;

public final  class DontRemindClickListener implements View.OnClickListener {

    public final  AppRater rater;
    public final Dialog dialog;

    public DontRemindClickListener(final AppRater rater, final Dialog dialog) {
        this.rater = rater;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        AppRater.ignoreRemindNeverAlt(this.rater, this.dialog);
    }
}
