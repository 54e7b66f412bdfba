/*
 * Result callback that keeps its owner as Object and casts it to Line2FragmentActivity when a
 * result arrives, so any other owner fails there with ClassCastException.
 */
package app.database;

import androidx.fragment.app.FragmentActivity;
import androidx.core.app.ActivityCompat;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.obnedor.line2.Line2FragmentActivity;

/**
 * Asks for the contacts permissions once the disclosure shown by the activity was accepted.
 */
public final class ContactsPermissionCallback implements ActivityResultCallback<ActivityResult> {
    public final Object owner;

    public ContactsPermissionCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Line2FragmentActivity activity = (Line2FragmentActivity) this.owner;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        activity.getClass();
        // Only RESULT_OK (-1) leads on to requesting READ_CONTACTS and WRITE_CONTACTS together
        // under request code 2; other result codes do nothing.
        if (activityResult.getResultCode() == -1) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 2);
        }
    }
}
