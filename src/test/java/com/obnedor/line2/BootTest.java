/*
 * Logs in, runs the queued jobs, turns on the Start on boot switch and counts the backend tokens
 * for the line. It then sends the boot broadcast and runs the work it queues, expecting exactly
 * one more login. JobQueue replaces the scheduler so that work queued by login and by boot can be
 * run by hand.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** With "Start on boot" switched on in the advanced settings, the phone's boot logs the line in again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.JobQueue.class)
public class BootTest extends BackendTest {
    @Test
    public void bootLogsTheLineIn() throws Exception {
        AppRun run = AppRun.logIn("3125550101", "password1");
        // Drains the work the first login queued, so that only boot's work is run after the
        // broadcast.
        run.runJobs();
        run.openTab(4);
        run.tap("Advanced settings");
        for (ListView list : run.views(ListView.class)) list.setSelection(list.getCount() - 1);
        run.settle();
        for (TextView title : run.views(TextView.class)) {
            if (!title.getText().toString().equals("Start on boot")) continue;
            // Climbs from the title until an ancestor contains a CompoundButton, the row's switch,
            // and clicks that switch.
            View row = title;
            while (switchIn(row) == null) row = (View) row.getParent();
            switchIn(row).performClick();
        }
        run.settle();
        Map<String, String> tokens = ReflectionHelpers.getField(backend, "tokens");
        // The baseline: each login adds a token mapped to the number, so one boot login makes the
        // count exactly one higher.
        int logins = Collections.frequency(tokens.values(), "3125550101");

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        run.settle();
        run.runJobs();
        for (int i = 0; i < 3; i++) run.settle();
        assertEquals(logins + 1, Collections.frequency(tokens.values(), "3125550101"));
    }

    private static CompoundButton switchIn(View v) {
        if (v instanceof CompoundButton) return (CompoundButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CompoundButton found = switchIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
