/*
 * Fills the support form reached through Settings > Help, first leaving out the message so the app
 * must refuse with a titled dialog, then completing it. Submission goes through menu item 1 of the
 * activity. The test then waits for the backend's ticket list to fill and checks the stored
 * e-mail, category and message, and the thank-you dialog.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Contact support from Settings > Help; the ticket reaches the backend and the app thanks the writer. */
@RunWith(RobolectricTestRunner.class)
public class ContactSupportTest extends BackendTest {
    @Test
    public void ticketReachesBackend() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Help");
        run.tap("Contact support");
        run.follow(ContactSupportActivity.class);
        assertTrue("contact support shown, got " + run.current, run.current instanceof ContactSupportActivity);
        List<EditText> fields = run.views(EditText.class);
        fields.get(0).setText("alice@example.com");
        // The last spinner on screen picks the category; position 2 must be stored as Calls.
        run.views(Spinner.class).get(run.views(Spinner.class).size() - 1).setSelection(2);
        Shadows.shadowOf(run.current).clickMenuItem(1);
        run.settle();
        assertEquals("Details missing", "Message missing", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        fields.get(1).setText("My calls drop");
        Shadows.shadowOf(run.current).clickMenuItem(1);
        List<Map<String, Object>> tickets = ReflectionHelpers.getField(backend, "tickets");
        // Stops as soon as a ticket arrives; after twenty rounds the size check fails rather than
        // waiting on.
        for (int i = 0; i < 20 && tickets.isEmpty(); i++) run.settle();
        assertEquals(1, tickets.size());
        assertEquals("My calls drop", tickets.get(0).get("message"));
        assertEquals("Calls", tickets.get(0).get("category"));
        assertEquals("alice@example.com", tickets.get(0).get("email"));
        assertEquals("Thanks for writing!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
