/*
 * Logs in, opens tab 4 and its Account screen, deletes the only line and confirms the dialog. It
 * then expects LaunchActivity to be current and NumberManager to hold no numbers.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log out by removing the only line in Settings → Account returns to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends BackendTest {
    @Test
    public void removingTheLastLineReturnsToWelcomeScreen() {
        // Notification permission is granted before log-in, so the whole run has notifications
        // allowed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Account");
        String remove = null;
        // The delete entry is found by its Delete prefix; if several texts match, the last one
        // wins, and if none match, tap receives null.
        for (String text : run.visibleTexts()) if (text.startsWith("Delete ")) remove = text;
        run.tap(remove);
        // The positive button of the newest alert dialog confirms the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        run.follow(LaunchActivity.class);
        assertTrue("welcome screen shown, got " + run.current, run.current instanceof LaunchActivity);
        assertTrue(NumberManager.getInstance().getNumbers().toString(), NumberManager.getInstance().getNumbers().isEmpty());
    }
}
