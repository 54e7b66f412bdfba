/*
 * Drives the logged-in app through its five bottom tabs, then recreates the main screen. After
 * each tab click, settle runs before the screenshot and the view reads. The final checks count the
 * audio-device listeners left registered.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After log in, each tab of the main screen opens; the Calls tab lists the line's call records from the backend. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends BackendTest {
    @Test
    public void tabsOpenAndShowTheLinesData() throws Exception {
        AppRun run = AppRun.logIn("3125550101", "password1");
        assertTrue("main screen shown, got " + run.current, run.current instanceof Line2Activity);
        TabLayout tabs = run.current.findViewById(R.id.bottomBar);
        for (int i = 0; i < 5; i++) {
            tabs.getTabAt(i).view.performClick();
            run.settle();
            run.screenshot(new File("target/tab" + i + ".png"));
            System.out.println("Tab " + tabs.getTabAt(i).getTag() + ": " + run.visibleTexts());
            // Clicking tab i must leave the pager on page i, so the bottom bar and the pager have
            // to list their pages in the same order.
            assertEquals(i, ((Line2Activity) run.current).viewPager.getCurrentItem());
            // Only the third tab (index 2) is checked for a call record; the visible texts are
            // joined into one string so the number is found in whichever view shows it.
            if (i == 2) assertTrue(run.visibleTexts().toString(), String.join(",", run.visibleTexts()).contains("(617) 555-0142"));
        }
        run.current.recreate(); // turned: the new tabs' audio-device callbacks replace the old ones
        run.settle();
        // A count of exactly one per type means recreation left no listener from the destroyed
        // screen registered alongside the new one.
        assertEquals(1, AppRun.audioListeners(AudioDeviceChangeCallback2.class));
        assertEquals(1, AppRun.audioListeners(VoicemailAudioCallback.class));
        assertEquals(1, AppRun.audioListeners(app.database.AudioDeviceListener.class));
        assertEquals(1, AppRun.audioListeners(app.database.CommDeviceListener.class));
    }
}
