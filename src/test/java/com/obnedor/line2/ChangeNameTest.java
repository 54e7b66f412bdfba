/*
 * Logs in on the Line2-platform line, opens its Name form from Settings, fills both fields and
 * saves through the action-bar item with id 1. After the save settles, the backend's line entry
 * must hold both names. The reopened line settings must then show them joined by a space.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnedor.line2.settings.ChangeNameView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Change the account's first and last name in the Settings tab (Line2 platform); the backend then holds it and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNameTest extends BackendTest {
    @Test
    public void nameReachesBackend() {
        AppRun run = AppRun.logIn("3125550103", "password3");
        run.openTab(4);
        run.tap("Account");
        run.tap("(312) 555-0103");
        run.tap("Name");
        ChangeNameView name = run.views(ChangeNameView.class).get(0);
        name.getNameField().setText("Cara");
        name.getDetailField().setText("Cook");
        ContactsTest.tapMenuItem(run, 1);
        // Settled several times before the backend is read, as the other form tests do.
        for (int i = 0; i < 5; i++) run.settle();
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        assertEquals("Cara", ReflectionHelpers.getField(lines.get("3125550103"), "firstName"));
        assertEquals("Cook", ReflectionHelpers.getField(lines.get("3125550103"), "lastName"));
        run.tap("(312) 555-0103");
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Cara Cook"));
    }
}
