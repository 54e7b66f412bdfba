/*
 * Click handler for the feedback dialog's update button; AppRater.updateNowClicked opens the store
 * page and may end the process.
 */
package app.ratedialog;

import android.view.View;

public final class UpdateNowOnlyClickListener implements View.OnClickListener {

    public final  AppRater rater;

    public UpdateNowOnlyClickListener(final AppRater rater) {
        this.rater = rater;
    }

    @Override
    public final void onClick(final View v) {
        AppRater.updateNowClicked(this.rater);
    }
}
