/*
 * Logs in a line with no E911 address and answers Later on the missing-address alert. It then
 * finds and starts the acknowledge activity the app launched, answers Decline there, and checks
 * that the per-line preference Show E911 Alert holds false. shown finds a showing AlertDialog by
 * its exact title, and started drains the queues of started activities until one of the wanted
 * class turns up.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import app.database.AppPreferences;
import com.obnedor.line2.util.NoE911AddressAcknowledgeDialogActivity;
import com.obnedor.line2.util.NoE911AddressDialogActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A line without an E911 address gets the prompts at log-in; "Later" then "Decline" turn them off for that line. */
@RunWith(RobolectricTestRunner.class)
public class NoE911PromptTest extends BackendTest {
    @Test
    public void noE911AddressPromptsAndDecline() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        AlertDialog dialog = shown("Emergency address missing"); // the log-in opened the prompt's screen
        assertNotNull("no E911 prompt", dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Later
        run.settle();
        // The acknowledge prompt is only recorded as an intent, so the test starts it itself on
        // the next line.
        Intent acknowledge = started(run, NoE911AddressAcknowledgeDialogActivity.class);
        assertNotNull("no acknowledge prompt", acknowledge);
        run.start(acknowledge);
        shown("Emergency address").getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Decline
        run.settle();
        // The preference is keyed by the line's eleven-digit number and stored as the string
        // false.
        assertEquals("false", AppPreferences.getInstance().getAccountValue("Show E911 Alert", "13125550101"));
    }

    private static AlertDialog shown(String title) {
        // Every dialog Robolectric has recorded is scanned, but only ones still showing count;
        // with no match the result is null, which assertNotNull at the call site reports.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && title.equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        }
        return null;
    }

    /** The next activity of this type the app started, from the current screen or the application. */
    private static Intent started(AppRun run, Class<?> type) {
        // Up to five passes with a settle after each, since the start may be queued behind work
        // that only a settle runs.
        for (int i = 0; i < 5; i++, run.settle()) {
            // The current activity and the application are both checked, since the intent may have
            // been started from either context.
            for (Object from : new Object[] {run.current, RuntimeEnvironment.getApplication()}) {
                // getNextStartedActivity removes each intent it returns, so the loop empties each
                // queue, and intents of other classes are dropped for good.
                for (Intent next; (next = from instanceof Activity ? Shadows.shadowOf((Activity) from).getNextStartedActivity()
                        : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    // Intents with no explicit component are skipped because the match is by class
                    // name.
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
                }
            }
        }
        return null;
    }
}
