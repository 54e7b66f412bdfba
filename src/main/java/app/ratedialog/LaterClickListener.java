/*
 * Click handler for the rating dialog's second button; AppRater.laterClicked postpones the
 * reminder without clearing sessions, then dismisses the dialog.
 */
package app.ratedialog;

import android.app.Dialog;
import android.view.View;

public final  class LaterClickListener implements View.OnClickListener {

    public final AppRater rater;
    public final Dialog dialog;

    public LaterClickListener(final AppRater rater, final Dialog dialog) {
        this.rater = rater;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        AppRater.laterClicked(this.rater, this.dialog);
    }
}
