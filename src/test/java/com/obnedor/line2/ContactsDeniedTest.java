/*
 * Uses the shared contacts fixture without calling allowContacts, so the contacts permission stays
 * ungranted while the call permissions are granted. The test gathers the People page's visible
 * texts and requires the invite banner and no fixture contact.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
/** Without the contacts permission the People tab lists nobody and shows its invite banner. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDeniedTest extends ContactsTest {
    @Test
    public void withoutContactsPermissionThePeopleTabInvites() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        PeopleMainFragment people = openPeople(run);
        List<String> shown = texts(people.peopleFragment.getView());
        assertFalse(shown.toString(), shown.contains("Alice Adams"));
        assertTrue(shown.toString(), shown.contains("Tap here to open"));
    }
}
