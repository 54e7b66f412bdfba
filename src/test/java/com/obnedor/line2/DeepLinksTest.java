package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import com.google.android.material.tabs.TabLayout;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app's own line2:// links open their screens (logged out: the log-in); a link it doesn't know opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest extends BackendTest {
    /** Starts the activity the system picks for another app's line2:// link, by the manifest's intent filters. */
    private static Activity open(AppRun run, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity picks the target from the manifest; a link no filter matches would give
        // null here and the test would throw.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return run.start(intent.setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void linksOpenTheirScreens() {
        AppRun out = AppRun.launch(LaunchActivity.class); // logged out: the link asks for the log-in first
        open(out, "line2://calls");
        assertTrue(String.valueOf(out.follow(LoginActivity.class)), out.current instanceof LoginActivity);

        AppRun run = AppRun.logIn("3125550101", "password1");
        // Map.of gives no iteration order, so each tab check must hold whichever link came before
        // it.
        for (Map.Entry<String, Integer> tab : Map.of("contacts", 1, "voicemail", 2, "message", 3, "settings", 4).entrySet()) {
            open(run, "line2://" + tab.getKey());
            run.follow(Line2Activity.class);
            assertEquals(tab.getKey(), (int) tab.getValue(), ((TabLayout) run.current.findViewById(R.id.bottomBar)).getSelectedTabPosition());
        }

        open(run, "line2://advanced"); // a settings page: account, call_handling, incoming_calls, notifications, friends_invite alike
        run.follow(Line2Activity.class);
        // Settles several times so the settings page has laid out before its texts are read.
        for (int i = 0; i < 3; i++) run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Use mobile data for calls"));

        open(run, "line2://greetings");
        run.follow(PlayGreetingsActivity.class);
        assertTrue(String.valueOf(run.current), run.current instanceof PlayGreetingsActivity);

        open(run, "line2://contact_support");
        run.follow(ContactSupportActivity.class);
        assertTrue(String.valueOf(run.current), run.current instanceof ContactSupportActivity);

        // Clears earlier started intents so the null check below sees only what the unknown link's
        // handler started.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity handler = open(run, "line2://nowhere");
        assertTrue(handler.isFinishing());
        assertNull(Shadows.shadowOf(handler).getNextStartedActivity());
    }
}
