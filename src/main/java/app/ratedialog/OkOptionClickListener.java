/*
 * Click handler for the feedback dialog's OK button; AppRater.confirmOk clears sessions, postpones
 * the reminder and dismisses the given dialog.
 */
package app.ratedialog;

import android.app.Dialog;
import android.view.View;

public final class OkOptionClickListener implements View.OnClickListener {

    public final  AppRater rater;
    public final Dialog dialog;

    public OkOptionClickListener(final AppRater rater, final Dialog dialog) {
        this.rater = rater;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        AppRater.confirmOk(this.rater, this.dialog);
    }
}
