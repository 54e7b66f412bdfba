/*
 * Drives a full answered incoming call through the app run, then checks the rating screen and what
 * the backend recorded. The call is rung in, answered, kept open and hung up; the test follows to
 * the rating activity, sets stars on the dialog's first child view and confirms with the positive
 * button. It then reads the line's call reports from the backend by reflection.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.RatingBar;
import com.obnedor.line2.util.CallQualityRatingDialogActivity;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** After an answered call over 5 seconds on a Line2-platform line the call-quality rating shows; the chosen rating reaches the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class CallRatingTest extends CallTest {
    @Test
    public void rateCallAfterHangUp() throws Exception {
        AppRun run = PlaceCallTest.logIn("3125550103", "password3");
        ReceiveCallTest.ring(run, "13125550103", "2015550123");
        InCallControlsTest.tap(run, R.id.answer_btn);
        // Keeps the call answered for six seconds, past the five-second length the rating needs.
        SystemClock.sleep(6000);
        InCallControlsTest.tap(run, R.id.end_call_btn);
        run.follow(CallQualityRatingDialogActivity.class);
        assertTrue("rating screen shown, got " + run.current, run.current instanceof CallQualityRatingDialogActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("rating dialog showing", dialog.isShowing());
        ((RatingBar) ((ViewGroup) Shadows.shadowOf(dialog).getView()).getChildAt(0)).setRating(4); // four stars picked
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReceiveCallTest.settle(run);
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        List<Map<String, Object>> reports = ReflectionHelpers.getField(lines.get("3125550103"), "callReports");
        Map<String, Object> rated = null;
        // Every report is scanned and the last one whose method is addCallDevice wins, so a later
        // duplicate replaces an earlier one; reports of any other kind are skipped.
        for (Map<String, Object> r : reports) if ("addCallDevice".equals(r.get("method"))) rated = r;
        assertTrue("rating reported, got " + reports, rated != null);
        assertEquals(4, ((Number) rated.get("rating")).intValue());
    }
}
