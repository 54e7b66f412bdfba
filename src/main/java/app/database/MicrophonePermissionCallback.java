/*
 * Requests RECORD_AUDIO with request code 4 once the activity it waits on returns RESULT_OK (-1);
 * a cancel or any other result code leaves the microphone permission unrequested.
 */
package app.database;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.obnedor.line2.Line2FragmentActivity;

public final class MicrophonePermissionCallback implements ActivityResultCallback<ActivityResult> {
    /**
     * Fixed at construction; every result is applied to this same activity instance.
     */
    public final Line2FragmentActivity activity;

    public MicrophonePermissionCallback(Line2FragmentActivity line2FragmentActivity) {
        this.activity = line2FragmentActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Line2FragmentActivity line2FragmentActivity = activity;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        line2FragmentActivity.getClass();
        if (activityResult.getResultCode() == -1) {
            ActivityCompat.requestPermissions(line2FragmentActivity, new String[]{"android.permission.RECORD_AUDIO"}, 4);
        }
    }
}
