/*
 * Wraps an activity so its pending action can be run later as a Runnable.
 */
package app.database;

import android.app.Activity;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.Line2FragmentActivity;

public final class ActivityRunnable implements Runnable {
    public final Activity activity;

    public ActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    /**
     * The cast fails with ClassCastException unless the held activity is a Line2FragmentActivity.
     */
    @Override
    public final void run() {
        Activity activity = this.activity;
        String str = Line2App.appName;
        ((Line2FragmentActivity) activity).runPendingAction();
    }
}
