/*
 * Opens the app on a tel: view intent and then on an smsto: send intent, follows each to
 * DialerActivity or ComposeMessageActivity, and checks that the number from the URI is on screen.
 * Both steps share one AppRun after a single log-in, so the second intent arrives while the dialer
 * from the first is current.
 */
package com.obnedor.line2;

import static com.obnedor.line2.AppRun.open;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tel: link from another app opens the dialer with the number, an smsto: link the composer with it. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest extends BackendTest {
    @Test
    public void telAndSmsLinksOpenDialerAndComposer() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        open(run, new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5557770000")));
        run.follow(DialerActivity.class);
        assertTrue(String.valueOf(run.current), run.current instanceof DialerActivity);
        // The visible texts are joined and every non-digit is stripped, so the number matches
        // however it is formatted; for example, (555) 777-0000 becomes 5557770000.
        assertTrue(run.visibleTexts().toString(), String.join(",", run.visibleTexts()).replaceAll("\\D", "").contains("5557770000"));

        open(run, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5557770000")));
        run.follow(ComposeMessageActivity.class);
        assertTrue(String.valueOf(run.current), run.current instanceof ComposeMessageActivity);
        assertTrue(run.visibleTexts().toString(), String.join(",", run.visibleTexts()).replaceAll("\\D", "").contains("5557770000"));
    }
}
