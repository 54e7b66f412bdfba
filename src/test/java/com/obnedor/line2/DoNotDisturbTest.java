/*
 * Flips the first toggle on the call-forwarding screen on and then off. After each flip it checks
 * two things: the callHandling map the backend keeps for the line, read by reflection, and the
 * badge in the Settings tab's custom view.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.settings.ToggleRowView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Turn do-not-disturb on and off again in the Settings tab; the backend then holds it and the tab's badge follows. */
@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbTest extends BackendTest {
    @Test
    public void doNotDisturbReachesBackend() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        TabLayout tabs = run.current.findViewById(R.id.bottomBar);
        tabs.getTabAt(4).select();
        run.settle();
        run.tap("Call forwarding");
        // Index 0 is taken to be the do-not-disturb row; if the order of toggles on this screen
        // changes, a different setting is flipped.
        run.views(ToggleRowView.class).get(0).getToggleSwitch().performClick(); // "Do not disturb"
        for (int i = 0; i < 5; i++) run.settle();
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        // handling is the backend's own map, so the second check below reads the same reference
        // without another lookup.
        Map<String, Object> handling = ReflectionHelpers.getField(lines.get("3125550101"), "callHandling");
        assertEquals(true, handling.get("doNotDisturb"));
        TextView badge = tabs.getTabAt(4).getCustomView().findViewById(R.id.badge);
        // The badge must be both shown and start with DND; a hidden badge with that text does not
        // pass.
        assertTrue(run.visibleTexts().toString(), badge.isShown() && badge.getText().toString().startsWith("DND"));

        run.views(ToggleRowView.class).get(0).getToggleSwitch().performClick(); // off again
        for (int i = 0; i < 5; i++) run.settle();
        assertEquals(false, handling.get("doNotDisturb"));
        // Either a hidden badge or one whose text does not start with DND counts as off.
        assertTrue(badge.getText().toString(), !badge.isShown() || !badge.getText().toString().startsWith("DND"));
    }
}
