/*
 * Switches the backend line to the Pro product before login, so the Incoming calls screen offers
 * screening. The test then flips one toggle found by its title and picks a screening option from a
 * single-choice dialog. Each change is checked on the backend line read by reflection: a flag in
 * callHandling and an entry in daytimeRules.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import com.obnedor.line2.settings.ToggleRowView;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** On the Incoming calls screen of a Pro line, switch a call-handling toggle and pick a screening action; the backend holds both. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallsTest extends BackendTest {
    @Test
    public void callHandlingAndScreeningReachBackend() {
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        Object line = lines.get("3125550101");
        ReflectionHelpers.setField(line, "product", "line2pro"); // the plan with call screening
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Call forwarding");
        run.tap("Incoming calls");
        for (ToggleRowView row : run.views(ToggleRowView.class)) {
            // Rows are matched by the text of their private titleView, not by position, so only
            // the row with this exact title is clicked. If no title matches, nothing is flipped.
            if (ReflectionHelpers.<android.widget.TextView>getField(row, "titleView").getText().toString().equals("Get manager approval automatically")) row.getToggleSwitch().performClick();
        }
        for (int i = 0; i < 5; i++) run.settle();
        Map<String, Object> handling = ReflectionHelpers.getField(line, "callHandling");
        // The toggle with the manager-approval title is expected to set the daytimeScreening key
        // to true.
        assertEquals(true, handling.get("daytimeScreening"));

        run.tap("When busy");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        options.performItemClick(options.getChildAt(1), 1, 1); // send to voicemail
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        List<Map<String, Object>> rules = ReflectionHelpers.getField(line, "daytimeRules");
        // The match is on the rules' string form, so any rule map holding action=voicemail passes,
        // whatever its other keys.
        assertTrue(rules.toString(), rules.toString().contains("action=voicemail"));
    }
}
