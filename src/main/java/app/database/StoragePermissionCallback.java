/*
 * When the activity it waits on returns RESULT_OK (-1), requests read and write external storage
 * together under request code 1; other result codes do nothing.
 */
package app.database;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.obnedor.line2.Line2FragmentActivity;

/**
 * Owner must be a Line2FragmentActivity.
 */
public final class StoragePermissionCallback implements ActivityResultCallback<ActivityResult> {
    public final Object owner;

    public StoragePermissionCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // A wrong owner type surfaces here, on the first result, as ClassCastException rather than
        // at construction.
        Line2FragmentActivity activity = (Line2FragmentActivity) this.owner;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        activity.getClass();
        if (activityResult.getResultCode() == -1) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }
}
