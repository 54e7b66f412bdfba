package com.obnedor.line2;

import static com.obnedor.line2.AppRun.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import com.google.android.material.tabs.TabLayout;
import backend.Line2Backend;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A tel: call intent places the call, a shared text opens the composer with it, line2://calls opens the Calls tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class ShareLinksTest {
    /**
     * Created fresh before each test and stopped after it, so no backend state carries between
     * test methods.
     */
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
        AppRun.grantCallPermissions();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void callIntentShareAndDeepLink() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        open(run, new Intent(Intent.ACTION_VIEW, Uri.parse("line2://calls")));
        run.follow(Line2Activity.class);
        assertTrue(String.valueOf(run.current), run.current instanceof Line2Activity);
        // Bottom bar positions count from 0, so 2 is the third tab.
        assertEquals(2, ((TabLayout) run.current.findViewById(R.id.bottomBar)).getSelectedTabPosition());

        open(run, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See you at noon"));
        run.follow(ComposeMessageActivity.class);
        assertTrue(String.valueOf(run.current), run.current instanceof ComposeMessageActivity);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("See you at noon"));

        open(run, new Intent(Intent.ACTION_CALL, Uri.parse("tel:2015550123")));
        // Placing the call takes several settle passes before the in-call screen can be followed.
        for (int i = 0; i < 5; i++) run.settle();
        run.follow(InCallActivity.class);
        assertTrue(String.valueOf(run.current), run.current instanceof InCallActivity);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0123"));
        // The status is read from the CallManager singleton, so it reflects the call engine's
        // state rather than what the screen shows.
        assertEquals(5, CallManager.getInstance().getActiveCall().getStatus());
    }
}
