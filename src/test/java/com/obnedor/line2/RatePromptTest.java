/*
 * Seeds the app's shared preferences before the application starts, so the rate prompt's
 * conditions are already met when the main screen resumes after log-in. The test finds the prompt
 * among all shown AlertDialogs by its title, presses the negative button and checks that "Show
 * Rating Prompt" is now stored as false.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.List;

/** After the uses the code counts, the main screen shows the rate prompt; "No" turns it off for good. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RatePromptTest.UsedBefore.class)
public class RatePromptTest extends BackendTest {
    /** A phone where the app ran once before, a day ago, with the four calls or messages the prompt waits for. */
    public static class UsedBefore extends TestLine2App {
        @Override
        public void onCreate() {
            // Written with commit() before super.onCreate(), so the values are in place before any
            // app code reads them. A Next Prompt Time one second in the past makes the prompt
            // already due.
            getSharedPreferences("line2Preferences", 0).edit().putInt("Num Of Events", 4).putInt("Num Of App Uses", 1)
                    .putLong("Next Prompt Time", System.currentTimeMillis() - 1000L).commit();
            super.onCreate();
        }
    }

    @Test
    public void promptShowsAndNoTurnsItOff() {
        AppRun run = AppRun.logIn("3125550101", "password1"); // the main screen checks on resume
        AlertDialog dialog = null;
        List<String> titles = new ArrayList<>();
        // Scans every dialog shown during log-in, skips those no longer showing and collects
        // titles for the failure message. If two have the title, the last one wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (!(shown instanceof AlertDialog) || !shown.isShowing()) continue;
            titles.add(String.valueOf(Shadows.shadowOf((AlertDialog) shown).getTitle()));
            if ("Rate the app".equals(titles.get(titles.size() - 1))) dialog = (AlertDialog) shown;
        }
        assertNotNull("rate prompt among " + titles, dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.settle();
        assertFalse(dialog.isShowing());
        // The default is true, so this fails unless "No" actually wrote the key as false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("line2Preferences", 0).getBoolean("Show Rating Prompt", true));
    }
}
