package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logged in, the watch app shows the phone's call records, and a setting switched on the watch is set by the phone and shown back. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest extends BackendTest {
    @Test
    public void watchShowsCallRecordsAndSwitchesQuietMode() {
        AppRun.logIn("3125550101", "password1");
        AppRun watch = new AppRun();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        watch.start(start);
        watch.tap("Calls");
        watch.follow(CallRecordsActivity.class);
        assertTrue(watch.visibleTexts().toString(), watch.visibleTexts().contains("(312) 555-0102"));

        // The watch's settings screen asks the phone to switch Quiet mode on; the phone sets it and sends the settings back.
        watch.start(start);
        watch.tap("Settings");
        watch.follow(SettingsActivity.class);
        quietRow(watch).findViewById(R.id.settingSwitch).performClick();
        for (int i = 0; i < 5; i++) watch.settle();
        assertTrue(Account.isQuietRingerEnabled());
        watch.start(start); // opened again, the watch shows what the phone sent back
        watch.tap("Settings");
        watch.follow(SettingsActivity.class);
        assertEquals("On", ((TextView) quietRow(watch).findViewById(R.id.switchLabel)).getText().toString());
    }

    private static View quietRow(AppRun watch) {
        for (TextView name : watch.views(TextView.class)) {
            if (!name.getText().toString().equals("Quiet mode")) continue;
            View row = name;
            while (row.findViewById(R.id.settingSwitch) == null) row = (View) row.getParent();
            return row;
        }
        throw new AssertionError("no Quiet mode row in " + watch.visibleTexts());
    }
}
