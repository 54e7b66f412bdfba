package app.database;

import androidx.activity.result.ActivityResult;
import androidx.core.app.i_2;

import com.obnedor.line2.Line2FragmentActivity;

import sdk.pendo.io.actions.PendoFloatingVisualGuideManager;
import sdk.pendo.io.views.custom.PendoFloatingVisualGuideView;
import sdk.pendo.io.views.custom.PendoFloatingVisualGuideView$OnFloatingGuideListener;

/**
 * Owner must be a Line2FragmentActivity for a() and a PendoFloatingVisualGuideManager for
 * onShowFailed.
 */
public final class StoragePermissionCallback implements androidx.activity.result.b_2, PendoFloatingVisualGuideView$OnFloatingGuideListener {
    public final Object owner;

    public StoragePermissionCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public final void a(Object result) {
        Line2FragmentActivity activity = (Line2FragmentActivity) this.owner;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        activity.getClass();
        // No request is made unless the result is RESULT_OK.
        if (activityResult.c() == -1) {
            // Request code 1 identifies storage permissions in the result handler.
            i_2.o(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    @Override
    public final void onShowFailed(PendoFloatingVisualGuideView view) {
        // Passes the guide that failed to show back to its manager.
        PendoFloatingVisualGuideManager.a((PendoFloatingVisualGuideManager) this.owner, view);
    }
}
