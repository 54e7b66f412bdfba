/*
 * Logs in, walks tab 4 through Account and the line's entry to its colour list, and ticks the row
 * titled Ebony. It then reads the line's record from the inherited backend by reflection and
 * checks the stored colour; the five settle passes give the app's update time to reach the
 * backend.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.obnedor.line2.settings.LineColorRowView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Change a line's colour in the Settings tab; the backend then holds it. */
@RunWith(RobolectricTestRunner.class)
public class LineColorTest extends BackendTest {
    @Test
    @SuppressWarnings("unchecked")
    public void lineColorReachesBackend() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Account");
        run.tap("(312) 555-0101");
        run.tap("Line color");
        // Every row is scanned and not just the first match, so if two rows had the same title
        // both check boxes would be clicked.
        for (LineColorRowView row : run.views(LineColorRowView.class)) {
            if (((TextView) row.findViewById(R.id.titleView)).getText().toString().equals("Ebony")) row.findViewById(R.id.checkBox).performClick();
        }
        for (int i = 0; i < 5; i++) run.settle();
        // The backend keys its lines map by the ten digits typed at log-in, with no leading 1.
        Object line = ((Map<String, Object>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
        assertEquals("#555D50", ReflectionHelpers.getField(line, "lineColor"));
    }
}
