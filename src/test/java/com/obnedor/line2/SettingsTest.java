/*
 * Drives the logged-in app through Settings to the line's name editor and saves a new name from
 * the options menu. It then reads the backend's private line map by reflection to check that the
 * name was stored, and checks that the name shows on screen.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** Rename the logged-in line in the Settings tab; the backend then holds the new name. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTest {
    @Test
    public void lineNameReachesBackend() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Account");
        run.tap("(312) 555-0101");
        run.tap("Line name"); // the line name row under "Line settings"
        run.views(EditText.class).get(0).setText("Work line");
        // Clicks options menu item id 1 through the shadow. The backend check below only passes if
        // this item submits the typed name.
        Shadows.shadowOf(run.current).clickMenuItem(1);
        // Several settle passes let the request to the backend and the screen update after its
        // reply both run.
        for (int i = 0; i < 5; i++) run.settle();
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        assertEquals("Work line", ReflectionHelpers.getField(lines.get("3125550101"), "lineNickname"));
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Work line"));
    }
}
