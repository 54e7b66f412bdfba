/*
 * Drives the Help screen's call-support entry on a logged-in line and checks that the app goes
 * through PrivacyPolicyPermissionDialogActivity before it asks for CALL_PHONE. From the Help
 * screen's queued intents, only the disclosure activity is started. The test confirms the
 * disclosure's dialog by its title and presses the positive button. It then hands a RESULT_OK back
 * to the Help screen, which only after that requests the phone permission.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.obnedor.line2.util.PrivacyPolicyPermissionDialogActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Calling support without the phone permission shows the privacy disclosure first; accepting it asks the system. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPromptTest extends BackendTest {
    @Test
    public void disclosureShowsBeforePhonePermission() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Help");
        // Scrolls every ListView to its last row so rows near the end are laid out before the
        // visible texts are read.
        for (android.widget.ListView list : run.views(android.widget.ListView.class)) list.setSelection(list.getCount() - 1);
        run.settle();
        // Matches by prefix because the label may carry more text after "Call support". Only the
        // first match is tapped.
        for (String text : run.visibleTexts()) if (text.startsWith("Call support")) { run.tap(text); break; }
        // Keeps the Help activity because run.current moves to the disclosure once it starts,
        // while the result and the permission request are later read from Help's shadow.
        android.app.Activity help = run.current;
        for (int i = 0; i < 3; i++) run.settle();
        // Drains every intent Help started. Only the disclosure activity is launched; any other
        // started activity is dropped.
        for (android.content.Intent next; (next = Shadows.shadowOf(help).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(PrivacyPolicyPermissionDialogActivity.class.getName())) run.start(next);
        }
        assertTrue("disclosure shown, got " + run.current, run.current instanceof PrivacyPolicyPermissionDialogActivity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Phone number use", Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        // Robolectric does not deliver activity results by itself, so the test returns RESULT_OK
        // with no data to Help for the intent Help started for a result.
        Shadows.shadowOf(help).receiveResult(Shadows.shadowOf(help).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        run.settle();
        assertTrue(Arrays.asList(Shadows.shadowOf(help).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
    }
}
