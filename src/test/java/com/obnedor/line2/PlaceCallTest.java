/*
 * Logs in, opens the dialer and checks that the call button with nothing entered places no call.
 * It then keys in ten digits and calls, expecting InCallActivity with the formatted number and
 * status 5, and finally ends the call, expecting no VoIP calls left and the in-call screen
 * finishing. The static logIn and startBackend helpers are also open to other test classes, and
 * PhoneAudioSystem supplies an audio output rate for the call.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import backend.Line2Backend;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.util.LoginFormView2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** From the main screen open the dialer (an empty number places no call), dial a number, call it, see the in-call screen, hang up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class PlaceCallTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppRun.startCallBackend(8089);
    }

    /** Waits for the port while another run on this machine holds it. */
    static Line2Backend startBackend(int port) throws Exception {
        // Retries once a second on BindException and rethrows after 301 attempts (i from 0 to
        // 300), about five minutes of waiting; any other failure is thrown at once.
        for (int i = 0; ; i++) {
            try {
                return Line2Backend.start(port);
            } catch (java.net.BindException e) {
                if (i == 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static AppRun logIn(String number, String password) {
        // Asserts the main screen before returning, so callers fail here with the current activity
        // named.
        AppRun run = AppRun.logIn(number, password);
        assertTrue("main screen shown, got " + run.current, run.current instanceof Line2Activity);
        return run;
    }

    @Test
    public void dialCallAndHangUp() {
        AppRun run = logIn("3125550101", "password1");
        run.dial(); // nothing typed and nothing dialed before: the call button places no call
        run.current.findViewById(R.id.call).performClick();
        run.settle();
        // CallManager's list of VoIP calls must still be empty after the click.
        assertTrue("an empty number places no call", CallManager.getInstance().getVoipCalls().isEmpty());
        // The keys spell 2015550123 in order, which the dialer must show as (201) 555-0123.
        for (int key : new int[] {R.id.two, R.id.zero, R.id.one, R.id.five, R.id.five, R.id.five, R.id.zero, R.id.one, R.id.two, R.id.three}) {
            AppRun.press(run.current.findViewById(key));
        }
        run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0123"));
        run.current.findViewById(R.id.call).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        run.follow(InCallActivity.class);
        assertTrue("in-call screen shown, got " + run.current, run.current instanceof InCallActivity);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0123"));
        assertTrue("call connected", CallManager.getInstance().getActiveCall().getStatus() == 5);
        // Ending the call must clear CallManager's VoIP list and leave the in-call activity
        // finishing after the settles.
        run.current.findViewById(R.id.end_call_btn).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        assertTrue("call ended", CallManager.getInstance().getVoipCalls().isEmpty());
        assertTrue("in-call screen closed", run.current.isFinishing());
    }
}
