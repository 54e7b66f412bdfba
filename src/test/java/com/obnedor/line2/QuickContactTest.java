/*
 * Grants contacts access, logs in, taps a person's row on the People list and follows the app to
 * QuickContactActivity, then to InCallActivity after the number is tapped. The last check strips
 * non-digits from the active call's number and compares only its tail. It therefore holds whatever
 * prefix or formatting the dialled number carries.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
/** Tapping a contact opens the quick-contact screen; tapping its number calls it. */
@RunWith(RobolectricTestRunner.class)
public class QuickContactTest extends ContactsTest {
    @Test
    public void contactOpensQuickContactAndCalls() {
        // Contacts access is granted before log-in so the People list has contacts to show.
        allowContacts();
        AppRun run = AppRun.logIn("3125550101", "password1");
        tapRow(run, openPeople(run).peopleFragment.listView, "Bob Brown");
        run.follow(QuickContactActivity.class);
        assertTrue("quick contact shown, got " + run.current, run.current instanceof QuickContactActivity);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Bob Brown") && run.visibleTexts().contains("(201) 555-0102"));
        run.tap("(201) 555-0102");
        // Five settle passes let the call start before the in-call activity is followed.
        for (int i = 0; i < 5; i++) run.settle();
        run.follow(InCallActivity.class);
        assertTrue("in-call screen shown, got " + run.current, run.current instanceof InCallActivity);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Bob Brown"));
        // The raw number is the failure message, so a mismatch shows what was dialled.
        assertTrue(CallManager.getInstance().getActiveCall().getNumber(), CallManager.getInstance().getActiveCall().getNumber().replaceAll("[^0-9]", "").endsWith("2015550102"));
    }
}
