/*
 * Reacts to the result of an activity shown before phone permissions are asked for; RESULT_OK (-1)
 * leads to a system request with code 3, while any other result code does nothing.
 */
package app.database;

import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.obnedor.line2.Line2FragmentActivity;

public final class PhonePermissionCallback implements ActivityResultCallback<ActivityResult> {
    public final Line2FragmentActivity activity;

    public PhonePermissionCallback(Line2FragmentActivity line2FragmentActivity) {
        this.activity = line2FragmentActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Line2FragmentActivity line2FragmentActivity = activity;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        line2FragmentActivity.getClass();
        if (activityResult.getResultCode() == -1) {
            // From API level 30, READ_PHONE_NUMBERS joins READ_PHONE_STATE and CALL_PHONE in the
            // request.
            if (Build.VERSION.SDK_INT >= 30) {
                // CallPermissionCallback requests the same permissions with code 5, so only the
                // code tells the two results apart.
                ActivityCompat.requestPermissions(line2FragmentActivity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_NUMBERS"}, 3);
            } else {
                ActivityCompat.requestPermissions(line2FragmentActivity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"}, 3);
            }
        }
    }
}
