/*
 * Seeds the backend's block list for one line, then walks the app to the Calls list and unblocks
 * the top record's number through its row actions. The list is found by its adapter type and row 0
 * is checked to be the seeded caller. The row is long-pressed to select it and its primary button
 * clicked; the test passes once the very list the test added to is empty in the backend.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A blocked caller's number is unblocked from its call record in the Calls list. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordUnblockTest extends BackendTest {
    @Test
    public void blockedNumberIsUnblockedFromRecord() {
        Object line = ((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
        List<String> blocked = ReflectionHelpers.getField(line, "blocked");
        blocked.add("6175550142"); // the caller of the latest (missed) call
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(2);
        run.tap("Calls");
        ListView list = null;
        for (ListView l : run.views(ListView.class)) if (l.getAdapter() instanceof CallRecordsAdapter) list = l;
        String number = ((CallRecordsAdapter) list.getAdapter()).getRemoteNumber(0);
        // Non-digits are stripped and only the ending is compared, so a formatted number or one
        // with a country prefix still matches.
        assertTrue(number, number.replaceAll("\\D", "").endsWith("6175550142"));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        run.settle();
        ((CallRecordRowView) list.getChildAt(0)).getPrimaryButton().performClick();
        for (int i = 0; i < 5; i++) run.settle();
        assertTrue(blocked.toString(), blocked.isEmpty());
    }
}
