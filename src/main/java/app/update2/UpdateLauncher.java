/*
 * Starts an UpdateFetchTask with execute, passing the store, callback, activity and force flag
 * straight through, so the fetch runs in the background and the callback fires on the main thread.
 */
package app.update2;

import app.update.PreferenceStore;

import android.app.Activity;

public final class UpdateLauncher {
    public UpdateLauncher() {
    }

    public static void start(PreferenceStore updateChecker, UpdateCallback callback, Activity activity, boolean force) {
        (new UpdateFetchTask(updateChecker, callback, activity, force)).execute(new Void[0]);
    }
}
