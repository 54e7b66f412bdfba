/*
 * Cancel handler for the feedback dialog; it calls AppRater.onLaterCancelled, which only has the
 * preference store dismiss the dialog it holds.
 */
package app.ratedialog;

import android.content.DialogInterface;

public final class FeedbackCancelListener implements DialogInterface.OnCancelListener {

    public final  AppRater rater;

    public FeedbackCancelListener(final AppRater rater) {
        this.rater = rater;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        AppRater.onLaterCancelled(this.rater);
    }
}
