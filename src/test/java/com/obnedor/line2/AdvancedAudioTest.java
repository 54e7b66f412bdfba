/*
 * Opens Advanced settings, long-presses the Audio boost row to reach the advanced audio screen and
 * picks an echo mode in the single-choice dialog. After confirming, it goes back and reopens the
 * screen through the same long press, so the shown text comes from the stored setting.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An echo mode picked on the advanced audio screen (a long press on Audio boost) is kept and shown again. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedAudioTest extends BackendTest {
    @Test
    public void echoModeIsKept() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Advanced settings");
        openAudio(run);
        run.tap("Echo mode");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        // Counts from the end of the option list: with N options the second-last, index N - 2, is
        // Moderate, whatever number of modes precede it.
        int moderate = options.getCount() - 2; // ..., Moderate, Aggressive
        options.performItemClick(options.getChildAt(moderate), moderate, moderate);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        run.current.onBackPressed();
        run.settle();
        openAudio(run);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Moderate"));
    }

    /** Long-presses the Audio boost row, which opens the advanced audio screen. */
    private static void openAudio(AppRun run) {
        // Scrolling to the end first lays out the Audio boost row, and views() only finds views in
        // the current tree.
        for (ListView list : run.views(ListView.class)) list.setSelection(list.getCount() - 1);
        run.settle();
        for (TextView v : run.views(TextView.class)) {
            if (!v.getText().toString().equals("Audio boost")) continue;
            // The label itself isn't long-clickable, so the search climbs to the first ancestor
            // that is, the row whose long press opens the screen.
            View row = v;
            while (!row.isLongClickable()) row = (View) row.getParent();
            row.performLongClick();
            run.settle();
            return;
        }
        throw new AssertionError("no Audio boost in " + run.visibleTexts());
    }
}
