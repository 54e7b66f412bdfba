/*
 * Click handler for the feedback dialog's second button; AppRater.laterOptionClicked postpones the
 * reminder, keeps app sessions and dismisses the given dialog.
 */
package app.ratedialog;

import android.app.Dialog;
import android.view.View;

public final  class LaterOptionClickListener implements View.OnClickListener {

    public final  AppRater rater;
    public final Dialog dialog;

    public LaterOptionClickListener(final AppRater rater, final Dialog dialog) {
        this.rater = rater;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        AppRater.laterOptionClicked(this.rater, this.dialog);
    }
}
