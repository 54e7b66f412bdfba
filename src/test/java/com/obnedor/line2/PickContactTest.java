/*
 * Logs in, opens tab 3 and taps the message list's floating button to reach the composer, then
 * taps the add-recipient view. It answers the contact pick that the composer requested with
 * contact 2's URI and expects that contact's name among the recipients. find and first come from
 * the superclass.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
/** The compose screen's contact picker puts the chosen contact's number in the recipients. */
@RunWith(RobolectricTestRunner.class)
public class PickContactTest extends ContactsTest {
    @Test
    public void pickedContactsNumberGoesToCompose() {
        allowContacts();
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(3);
        // The floating action button is searched only inside MessageContainerFragment's view, not
        // across the whole activity.
        first(find((FragmentActivity) run.current, MessageContainerFragment.class).getView(), FloatingActionButton.class).performClick();
        run.settle();
        run.follow(ComposeMessageActivity.class);
        run.current.findViewById(38541).performClick(); // the add-recipient icon
        run.settle();
        ShadowActivity compose = Shadows.shadowOf(run.current);
        // The pick request is taken with its request code, which receiveResult needs to send the
        // answer back to the composer's result callback.
        Intent pick = compose.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The phone's contacts app returns the contact the person chose.
        compose.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Bob Brown"));
    }
}
