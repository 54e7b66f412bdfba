/*
 * Prepares contacts and the SMS and email apps through ContactsTest helpers, then follows the
 * invite path from the People tab: share, the text message option, one chosen contact and Send.
 * The intent taken next must be an SMSTO intent addressed to that contact's number. Its body must
 * open with the invite text carrying the user's own number.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.Shadows;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
/** The People tab's share button invites chosen contacts by text message with the app's invite text. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest extends ContactsTest {
    @Test
    public void inviteSendsTheInviteTextBySms() {
        allowContacts();
        smsAndEmailApps();
        AppRun run = AppRun.logIn("3125550101", "password1");
        openPeople(run);
        tapMenuItem(run, 122); // the share button
        // The option dialog is found as a fragment of the current activity, and its view is
        // searched for the row.
        ChooseInviteFriendOptionDialogFragment choice = find((FragmentActivity) run.current, ChooseInviteFriendOptionDialogFragment.class);
        tapRow(run, choice.getView(), "Text message");
        run.follow(ContactSelectionActivity.class);
        assertTrue("contact selection shown, got " + run.current, run.current instanceof ContactSelectionActivity);
        tapRow(run, run.current.findViewById(R.id.list_view), "Bob Brown");
        run.current.findViewById(R.id.select_contacts).performClick(); // Send
        Intent sms = Shadows.shadowOf(run.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The address carries the contact's number in its formatted display form, not bare digits.
        assertEquals("smsto:(201) 555-0102", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("I just got a new Line2 number: (312) 555-0101. "));
    }
}
