/*
 * Click handler for the first button of the rating dialog's OK variant; AppRater.okClicked clears
 * sessions, postpones the reminder and dismisses the dialog.
 */
package app.ratedialog;

import android.app.Dialog;
import android.view.View;

public final class OkClickListener implements View.OnClickListener {

    public final AppRater rateDialog;
    public final Dialog dialog;

    public OkClickListener( final AppRater rateDialog, final Dialog dialog) {
        this.rateDialog = rateDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        AppRater.okClicked(this.rateDialog, this.dialog);
    }
}
