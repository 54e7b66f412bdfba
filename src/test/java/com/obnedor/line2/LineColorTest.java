package com.obnedor.line2;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import backend.Line2Backend;
import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.settings.LineColorRowView;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 13: change a line's colour in the Settings tab; the backend then holds it. */
@RunWith(RobolectricTestRunner.class)
public class LineColorTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lineColorReachesBackend() {
        AppRun run = AppRun.logIn("5551230001", "password1");
        ((TabLayout) run.current.findViewById(R.id.bottomBar)).getTabAt(4).select();
        run.settle();
        run.tap("Account");
        run.tap("+1 555-123-0001");
        run.tap("Line color");
        for (LineColorRowView row : run.views(LineColorRowView.class)) {
            if (((TextView) row.findViewById(R.id.titleView)).getText().toString().equals("Ebony")) row.findViewById(R.id.checkBox).performClick();
        }
        for (int i = 0; i < 5; i++) run.settle();
        Object line = ((Map<String, Object>) ReflectionHelpers.getField(backend, "lines")).get("5551230001");
        assertEquals("#555D50", ReflectionHelpers.getField(line, "lineColor"));
    }
}
