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

/** Job 5: from the main screen open the dialer, dial a number, call it, see the in-call screen, hang up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class PlaceCallTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = startBackend(8089);
        // A fresh app process: no call manager left over from an earlier test's application.
        ReflectionHelpers.setStaticField(CallManager.class, "singleton", null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    /** Waits for the port while another run on this machine holds it. */
    static Line2Backend startBackend(int port) throws Exception {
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
        AppRun run = AppRun.launch(LaunchActivity.class);
        for (TextView v : run.views(TextView.class)) {
            if (v instanceof Button && v.getText().toString().equalsIgnoreCase("Log in")) v.performClick();
        }
        run.settle();
        run.follow(LoginActivity.class);
        LoginFragment fragment = (LoginFragment) ((LoginActivity) run.current).getSupportFragmentManager().getFragments().get(0);
        LoginFormView2 form = ReflectionHelpers.getField(fragment, "form");
        form.getUsernameField().setText(number);
        form.getConfirmField().setText(password);
        run.settle();
        form.getSubmitButton().performClick();
        for (int i = 0; i < 10; i++) run.settle();
        run.follow(Line2Activity.class);
        assertTrue("main screen shown, got " + run.current, run.current instanceof Line2Activity);
        return run;
    }

    private static void press(View key) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void dialCallAndHangUp() {
        AppRun run = logIn("5551230001", "password1");
        ((TabLayout) run.current.findViewById(R.id.bottomBar)).getTabAt(2).select();
        run.settle();
        run.views(FloatingActionButton.class).get(0).performClick();
        run.settle();
        int[] keys = {R.id.two, R.id.zero, R.id.one, R.id.five, R.id.five, R.id.five, R.id.zero, R.id.one, R.id.two, R.id.three};
        for (int key : keys) press(run.current.findViewById(key));
        run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0123"));
        run.current.findViewById(R.id.call).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        run.follow(InCallActivity.class);
        assertTrue("in-call screen shown, got " + run.current, run.current instanceof InCallActivity);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0123"));
        assertTrue("call connected", CallManager.getInstance().getActiveCall().getStatus() == 5);
        run.current.findViewById(R.id.end_call_btn).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        assertTrue("call ended", CallManager.getInstance().getVoipCalls().isEmpty());
        assertTrue("in-call screen closed", run.current.isFinishing());
    }
}
