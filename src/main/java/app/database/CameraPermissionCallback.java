/*
 * Result callback whose owner is stored as Object and cast to Line2FragmentActivity only when a
 * result arrives, so a wrong owner fails then with ClassCastException.
 */
package app.database;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.obnedor.line2.Line2FragmentActivity;

/**
 * Asks for the camera permission once the disclosure shown by the activity was accepted.
 */
public final class CameraPermissionCallback implements ActivityResultCallback<ActivityResult> {
    public final Object owner;

    public CameraPermissionCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Line2FragmentActivity activity = (Line2FragmentActivity) this.owner;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        activity.getClass();
        // Only RESULT_OK (-1) goes on to request CAMERA, with request code 6; any other result
        // leaves the permission unrequested.
        if (activityResult.getResultCode() == -1) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 6);
        }
    }
}
