/*
 * Click handler that finishes the activity it was built with, whichever view was clicked.
 */
package app.database;

import android.view.View;

import com.obnedor.line2.ContactSelectionActivity;

public final class FinishOnClickListener implements View.OnClickListener {
    public final ContactSelectionActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public FinishOnClickListener(ContactSelectionActivity activity){
        this.activity = activity;
    }
}
