/*
 * Starts a backend whose seeded lines are all moved to the line2pro product, logs in with the
 * first line, and adds the second through the Account screen. It then picks the second line in the
 * tab-0 spinner and checks that NumberManager's active number follows and that the call list shows
 * its empty text. @Before and @After give each test its own backend on port 8089 and stop it
 * afterwards, so the next test can bind the port again.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import backend.Line2Backend;
import com.google.android.material.tabs.TabLayout;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A second line added in Settings → Account; picking it in the line switcher changes what the tabs show. */
@RunWith(RobolectricTestRunner.class)
public class LineSwitcherTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
        // Only the Pro plan may hold more than one line, so both seeded lines are on it here.
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        for (Object line : lines.values()) ReflectionHelpers.setField(line, "product", "line2pro");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void switchingLinesChangesTheTabs() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        TabLayout tabs = run.current.findViewById(R.id.bottomBar);
        tabs.getTabAt(4).select();
        run.settle();
        run.tap("Account");
        run.tap("Add account");
        // The form's first EditText is taken as the number and the second as the password, so this
        // depends on the order of the form's fields.
        List<EditText> fields = run.views(EditText.class);
        fields.get(0).setText("3125550102");
        fields.get(1).setText("password2");
        // Only Button instances labelled Add account are clicked; the row tapped above has the
        // same text but is not a Button.
        for (Button add : run.views(Button.class)) if (add.getText().toString().equals("Add account")) add.performClick();
        for (int i = 0; i < 5; i++) run.settle();
        List<String> numbers = NumberManager.getInstance().getNumbers();
        // The list itself is the failure message, so a wrong count shows which numbers were
        // stored.
        assertEquals(numbers.toString(), 2, numbers.size());

        tabs.getTabAt(0).select();
        run.settle();
        // The spinner is reached through the activity's and fragment's fields instead of by
        // searching the view tree.
        Spinner spinner = ((Line2Activity) run.current).recentFragment.accountSpinner.spinner;
        assertTrue("line switcher shown", spinner.isShown());
        // The first line still has its seeded call records, so the empty-list text must not appear
        // yet.
        assertFalse(run.visibleTexts().toString(), run.visibleTexts().contains("No call records"));
        long now = SystemClock.uptimeMillis();
        // A down and up touch at point (1,1) goes to the spinner before the selection is set in
        // code.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        spinner.setSelection(1);
        for (int i = 0; i < 5; i++) run.settle();
        // Spinner position 1 must match index 1 of NumberManager's list, which is the line added
        // above.
        assertEquals(numbers.get(1), NumberManager.getInstance().getActiveNumber());
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("No call records"));
    }
}
