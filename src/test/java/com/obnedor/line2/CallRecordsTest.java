/*
 * Exercises the Calls list against one line's backend call records: row labels, deletion from the
 * detail screen, and blocking from the list. The backend's record list is read once and its size
 * kept, so the deletion can be measured. The list view and the main activity are kept so the test
 * can return to them after the detail activity finishes. Blocking uses the same long-press then
 * primary-button path as unblocking, followed by a confirmation dialog.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Calls list names each call's other party; a call record opens its detail and is deleted from there; a record's number is blocked from the Calls list. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsTest extends BackendTest {
    @Test
    public void recordDetailDeletesAndListBlocks() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        Object line = ((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
        List<?> records = ReflectionHelpers.getField(line, "callRecords");
        // Taken before any action so the deletion shows as a drop of exactly one.
        int before = records.size();
        run.openTab(2);
        run.tap("Calls");
        ListView list = null;
        for (ListView l : run.views(ListView.class)) if (l.getAdapter() instanceof CallRecordsAdapter) list = l;
        android.app.Activity main = run.current;
        // Each row names the call's other party: the missed caller's number, then the incoming call's CNAM.
        List<String> names = new java.util.ArrayList<>();
        // Reads each row's private nameView by reflection; only rows already laid out as children
        // of the list are seen.
        for (int i = 0; i < list.getChildCount(); i++) names.add(String.valueOf(((android.widget.TextView) ReflectionHelpers.getField(list.getChildAt(i), "nameView")).getText()));
        assertEquals(java.util.Arrays.asList("(617) 555-0142", "Bob Baker"), names);
        ((CallRecordRowView) list.getChildAt(0)).secondIconView.performClick();
        run.follow(CallRecordDetailActivity.class);
        assertTrue(run.current.toString(), run.current instanceof CallRecordDetailActivity);
        // The menu click opens a dialog fragment tagged deleteCallRecordDialog, whose positive
        // button confirms the deletion below.
        Shadows.shadowOf(run.current).clickMenuItem(1);
        run.settle();
        ((AlertDialog) ((androidx.fragment.app.DialogFragment) ((CallRecordDetailActivity) run.current)
                .getSupportFragmentManager().findFragmentByTag("deleteCallRecordDialog")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        assertEquals(before - 1, records.size());

        // The detail activity is done; pointing the run back at the saved main activity lets the
        // list refresh against the shortened record list.
        run.current = main;
        run.settle();
        assertEquals(before - 1, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        run.settle();
        ((CallRecordRowView) list.getChildAt(0)).getPrimaryButton().performClick(); // the selected row's first action toggles the number's block
        run.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        List<String> blocked = ReflectionHelpers.getField(line, "blocked");
        assertEquals(List.of("3125550102"), blocked); // the caller of the row left, Bob's line, in its 10 digits
    }
}
