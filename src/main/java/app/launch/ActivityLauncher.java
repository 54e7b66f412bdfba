/*
 * Starts the held intent for a result from the held activity with the fixed request code 2, and
 * does nothing when the intent is null.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher extends LaunchAction {

    final Intent intent;

    final Activity activity;

    final int requestCode;

    ActivityLauncher(Activity activity, Intent intent) {
        this.intent = intent;
        this.activity = activity;
        requestCode = 2;
    }

    @Override
    public final void launch() {
        if (intent != null)
            activity.startActivityForResult(intent, requestCode);
    }
}
