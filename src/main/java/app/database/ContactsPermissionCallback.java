package app.database;

import androidx.activity.result.ActivityResult;
import androidx.core.app.i_2;

import com.obnedor.line2.Line2FragmentActivity;

import sdk.pendo.io.z7.a$e;

/**
 * One class used in two roles; owner is cast to whichever type the called method needs.
 */
public final class ContactsPermissionCallback implements androidx.activity.result.b_2, sdk.pendo.io.o5.e {
    public final Object owner;

    public ContactsPermissionCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public final void a(Object result) {
        Line2FragmentActivity activity = (Line2FragmentActivity) this.owner;
        ActivityResult activityResult = (ActivityResult) result;
        int i = Line2FragmentActivity.instanceCount;
        activity.getClass();
        // -1 is Activity.RESULT_OK; other results request nothing.
        if (activityResult.c() == -1) {
            // Request code 2 tells the permission result for contacts apart from the other
            // requests.
            i_2.o(activity, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 2);
        }
    }

    @Override
    public final void accept(Object obj) {
        a$e.a((a$e) this.owner, (String) obj);
    }
}
