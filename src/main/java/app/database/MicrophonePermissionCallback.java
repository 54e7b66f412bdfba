package app.database;

import androidx.activity.result.ActivityResult;
import androidx.core.app.i_2;

import com.obnedor.line2.Line2FragmentActivity;

/**
 * Requests RECORD_AUDIO under request code 4 once the launched activity returns RESULT_OK.
 */
public final class MicrophonePermissionCallback implements androidx.activity.result.b_2 {
    public final Line2FragmentActivity activity;

    public MicrophonePermissionCallback(Line2FragmentActivity line2FragmentActivity) {
        this.activity = line2FragmentActivity;
    }

    @Override
    public final void a(Object result) {
        Line2FragmentActivity line2FragmentActivity = activity;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        line2FragmentActivity.getClass();
        if (activityResult.c() == -1) {
            i_2.o(line2FragmentActivity, new String[]{"android.permission.RECORD_AUDIO"}, 4);
        }
    }
}
