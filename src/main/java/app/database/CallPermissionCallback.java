package app.database;

import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.core.app.i_2;

import com.obnedor.line2.Line2FragmentActivity;

/**
 * Same permission sets as the phone callback, but under request code 5, so the results are handled
 * apart.
 */
public final class CallPermissionCallback implements androidx.activity.result.b_2 {
    public final Line2FragmentActivity activity;

    public CallPermissionCallback(Line2FragmentActivity line2FragmentActivity) {
        this.activity = line2FragmentActivity;
    }

    @Override
    public final void a(Object result) {
        Line2FragmentActivity line2FragmentActivity = activity;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        line2FragmentActivity.getClass();
        if (activityResult.c() == -1) {
            // API 30 and above also requests READ_PHONE_NUMBERS.
            if (Build.VERSION.SDK_INT >= 30) {
                i_2.o(line2FragmentActivity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_NUMBERS"}, 5);
            } else {
                i_2.o(line2FragmentActivity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"}, 5);
            }
        }
    }
}
