/*
 * Before each test, a backend is started, the call manager singleton cleared, a contacts provider
 * with two entries installed and call permissions granted; after each test the backend is stopped.
 * Contact access is granted only when a test calls allowContacts. The static helpers walk the view
 * tree depth first to gather visible texts and to find a view by exact text or by type. Other
 * helpers tap rows and action-bar items, and locate fragments nested at any depth.
 */
package com.obnedor.line2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import backend.Line2Backend;
import com.obnedor.line2.telephone.CallManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The device's contacts as the tests set them up, and the steps the contacts tests share. Each test class runs in its own JVM. */
@Config(shadows = PhoneAudioSystem.class)
public abstract class ContactsTest {
    private Line2Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = PlaceCallTest.startBackend(8089);
        // Clearing the singleton by reflection makes each test start with a fresh call manager
        // instead of one left from an earlier test.
        ReflectionHelpers.setStaticField(CallManager.class, "singleton", null);
        TestContactsProvider contacts = Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.add(1, "Alice Adams", "(201) 555-0101", true);
        contacts.add(2, "Bob Brown", "(201) 555-0102", false);
        AppRun.grantCallPermissions();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static void allowContacts() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** Opens the People tab of the main screen; its fragment holds the contacts and favourites pages. */
    static PeopleMainFragment openPeople(AppRun run) {
        run.openTab(1);
        return find((FragmentActivity) run.current, PeopleMainFragment.class);
    }

    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // A breadth-first walk: child fragments are appended to the same list, so the loop reaches
        // nested fragments until the first match, and throws if none matches.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) return type.cast(all.get(i));
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view is skipped together with all its children; text views with empty text add
        // nothing.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Taps the contact row showing this name, as a finger lands on it. */
    static void tapRow(AppRun run, View list, String name) {
        View v = findText(list, name);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        run.settle();
    }

    static View findText(View v, String text) {
        // Depth-first with exact, case-sensitive matching; the first match in child order wins,
        // and null means none.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void tapMenuItem(AppRun run, int id) {
        // Clicks every action item with this id, not just the first, then settles once.
        for (ActionMenuItemView v : run.views(ActionMenuItemView.class)) if (v.getItemData().getItemId() == id) v.performClick();
        run.settle();
    }

    static <T extends View> T first(View v, Class<T> type) {
        // The view itself is checked before its children, so a root of the type is returned.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A messaging app and a mail app on the phone, as most phones have. */
    static void smsAndEmailApps() {
        // Both intents get the same package and activity, so the package manager resolves sending
        // both SMS and mail to one app.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).addCategory(Intent.CATEGORY_DEFAULT);
        for (Intent intent : new Intent[] {sms, mail}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "com.example.messaging";
            app.activityInfo.name = "com.example.messaging.Send";
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
        }
    }
}
