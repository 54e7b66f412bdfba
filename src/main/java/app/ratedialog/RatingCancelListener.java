/*
 * Cancel handler for the rating dialog; it calls AppRater.onRatingCancelled, which only has the
 * preference store dismiss the dialog it holds.
 */
package app.ratedialog;

import android.content.DialogInterface;

public final class RatingCancelListener implements DialogInterface.OnCancelListener {

    public final  AppRater rater;

    public RatingCancelListener(final AppRater rater) {
        this.rater = rater;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        AppRater.onRatingCancelled(this.rater);
    }
}
