/*
 * Reacts to the result of an activity shown before calling permissions are asked for. Only
 * RESULT_OK (-1) leads on to the system permission request, made with request code 5; any other
 * result code does nothing.
 */
package app.database;

import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.obnedor.line2.Line2FragmentActivity;

public final class CallPermissionCallback implements ActivityResultCallback<ActivityResult> {
    public final Line2FragmentActivity activity;

    public CallPermissionCallback(Line2FragmentActivity line2FragmentActivity) {
        this.activity = line2FragmentActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Line2FragmentActivity line2FragmentActivity = activity;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        line2FragmentActivity.getClass();
        if (activityResult.getResultCode() == -1) {
            // API level 30 and above adds READ_PHONE_NUMBERS to the request.
            if (Build.VERSION.SDK_INT >= 30) {
                // Code 5 separates this request from the identical one made with code 3 by
                // PhonePermissionCallback.
                ActivityCompat.requestPermissions(line2FragmentActivity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_NUMBERS"}, 5);
            } else {
                ActivityCompat.requestPermissions(line2FragmentActivity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"}, 5);
            }
        }
    }
}
