/*
 * Sets two preferences through Settings dialogs, then launches the main activity again and checks
 * that both survived. The bottom bar must start on the chosen tab, and the Notifications screen
 * must show the chosen vibrate option. The pick helper does the shared work for both rows: it taps
 * a row, clicks one item of the single-choice dialog that opens and confirms it.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The startup screen and when to vibrate, picked in Settings, are kept on the device and read back when the app opens again. */
@RunWith(RobolectricTestRunner.class)
public class DevicePrefsTest extends BackendTest {
    @Test
    public void startupScreenAndVibrateAreKept() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Notifications");
        pick(run, "When to vibrate", 2); // Never
        // Back leaves the Notifications screen so the Advanced settings row of the settings list
        // can be tapped.
        run.current.onBackPressed();
        run.settle();
        run.tap("Advanced settings");
        pick(run, "Startup screen", 2); // Calls
        AppRun again = AppRun.launch(Line2Activity.class); // the app opened anew
        TabLayout tabs = again.current.findViewById(R.id.bottomBar);
        // Option 2 of the startup dialog is expected to give tab position 2 on the fresh launch,
        // which can only come from the stored choice.
        assertEquals(2, tabs.getSelectedTabPosition());
        tabs.getTabAt(4).select();
        again.settle();
        again.tap("Notifications");
        assertTrue(again.visibleTexts().toString(), again.visibleTexts().contains("Never"));
    }

    /** Taps a settings row and picks an option of the single-choice dialog it opens. */
    private static void pick(AppRun run, String row, int option) {
        run.tap(row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        // performItemClick takes the row view, its position and its id, and the same index is
        // passed for all three. getChildAt needs that row to be laid out, so option must fall
        // within the rows shown.
        options.performItemClick(options.getChildAt(option), option, option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
    }
}
