package app.database;

import androidx.activity.result.ActivityResult;
import androidx.core.app.i_2;

import com.obnedor.line2.Line2FragmentActivity;

import sdk.pendo.io.z7.a$f;

/**
 * Same owner in two roles: an activity for results and a$f for accept.
 */
public final class CameraPermissionCallback implements androidx.activity.result.b_2, sdk.pendo.io.o5.e {
    public final Object owner;

    public CameraPermissionCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public final void a(Object result) {
        Line2FragmentActivity activity = (Line2FragmentActivity) this.owner;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        activity.getClass();
        // Asks for the camera only when the launched activity returned RESULT_OK.
        if (activityResult.c() == -1) {
            // Request code 6 is for camera access alone; 7 is used for camera plus storage.
            i_2.o(activity, new String[]{"android.permission.CAMERA"}, 6);
        }
    }

    @Override
    public final void accept(Object obj) {
        a$f.a((a$f) this.owner, (String) obj);
    }
}
