/*
 * Reacts to the result of the activity shown before media access is asked for: RESULT_OK (-1)
 * leads to one request for CAMERA plus read and write external storage under request code 7, and
 * the user may grant some of these while denying others. Other result codes do nothing.
 */
package app.database;

import androidx.fragment.app.FragmentActivity;
import androidx.core.app.ActivityCompat;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.obnedor.line2.Line2FragmentActivity;

public final class MediaPermissionCallback implements ActivityResultCallback<ActivityResult> {
    public final Line2FragmentActivity activity;

    public MediaPermissionCallback(Line2FragmentActivity line2FragmentActivity) {
        this.activity = line2FragmentActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Line2FragmentActivity line2FragmentActivity = activity;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        line2FragmentActivity.getClass();
        if (activityResult.getResultCode() == -1) {
            ActivityCompat.requestPermissions(line2FragmentActivity, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 7);
        }
    }
}
