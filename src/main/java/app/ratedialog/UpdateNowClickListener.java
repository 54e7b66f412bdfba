/*
 * Click handler for the rating dialog's update button; AppRater.updateNowOnlyClicked opens the
 * store page and may end the process.
 */
package app.ratedialog;

import android.view.View;

public final class UpdateNowClickListener implements View.OnClickListener {

    public final  AppRater rater;

    public UpdateNowClickListener(final AppRater rater) {
        this.rater = rater;
    }

    @Override
    public final void onClick(final View v) {
        AppRater.updateNowOnlyClicked(this.rater);
    }
}
