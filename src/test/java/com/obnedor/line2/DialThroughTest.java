/*
 * Checks the dial-through route from settings to the placed call. The shadow device gets a phone
 * number and a cellular dialer; the test turns off calling over mobile data, makes mobile the
 * active network, dials ten digits and presses call. It then reads the backend's per-line
 * dialThrough map by reflection to get the access number handed out for the dialed number. Finally
 * it drains the started activities to find the ACTION_CALL intent sent to the phone app. The
 * backend is started before and stopped after each test, so every run begins with fresh backend
 * state.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.widget.SwitchCompat;
import backend.Line2Backend;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Dial-through: with calls over mobile data turned off and the phone on mobile data, a call goes out through the access number the backend gives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneAudioSystem.class, PhonePackageManager.class})
public class DialThroughTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The backend comes from AppRun's call variant on the given port; stopBackend stops it
        // after each test, so the next test can start its own.
        backend = AppRun.startCallBackend(8089, Manifest.permission.READ_PHONE_NUMBERS);
        // A phone with its own number and a phone app that places cellular calls.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("12015550100");
        // The dialer exists only in the shadow package manager. The filter added below
        // (ACTION_CALL, tel scheme, default category) lets an implicit call intent resolve to it.
        ComponentName dialer = new ComponentName("com.android.phone", "com.android.phone.OutgoingCallBroadcaster");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter call = new IntentFilter(Intent.ACTION_CALL);
        call.addDataScheme("tel");
        call.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, call);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void callGoesThroughTheAccessNumber() throws Exception {
        AppRun run = PlaceCallTest.logIn("3125550101", "password1");
        TabLayout tabs = run.current.findViewById(R.id.bottomBar);
        tabs.getTabAt(4).select();
        run.settle();
        run.tap("Advanced settings");
        SwitchCompat wwan = null;
        for (android.widget.TextView title : run.views(android.widget.TextView.class)) {
            if (!title.getText().toString().equals("Use mobile data for calls")) continue;
            // Walks up from the title through its ancestors and searches each for the switch's
            // view id, stopping at the first one that holds it. The outer loop goes on over later
            // titles, but once wwan is set the inner loop no longer runs.
            for (View row = title; wwan == null && row.getParent() instanceof android.view.ViewGroup; row = (View) row.getParent()) {
                wwan = row.findViewById(11);
            }
        }
        // Reports the visible texts when no row had this title or no switch sat near it.
        assertTrue(run.visibleTexts().toString(), wwan != null);
        wwan.performClick();
        run.settle();

        // The phone leaves Wi-Fi for mobile data.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected TYPE_MOBILE network set as active, together with the switch turned off
        // above, is the case that should route the call through the access number.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setActiveNetworkInfo(mobile);

        run.dial(R.id.two, R.id.zero, R.id.one, R.id.five, R.id.five, R.id.five, R.id.zero, R.id.one, R.id.two, R.id.three);
        run.settle();
        run.current.findViewById(R.id.call).performClick();
        run.settle();
        run.follow(InCallActivity.class);
        // Five settle passes give the call setup, including the backend's access-number request,
        // room to finish before the checks.
        for (int i = 0; i < 5; i++) run.settle();

        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        Map<String, String> dialThrough = ReflectionHelpers.getField(lines.get("3125550101"), "dialThrough");
        // The map is keyed by the ten digits dialed above, so the key here must match the dialed
        // number.
        String access = dialThrough.get("2015550123");
        assertTrue("backend asked for the access number: " + dialThrough, access != null);
        Intent placed = null;
        // getNextStartedActivity pops one intent per call until null. Every intent is drained and
        // only the last ACTION_CALL is kept.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(next.getAction())) placed = next;
        }
        assertTrue("phone app asked to call", placed != null);
        assertEquals("tel://" + access, placed.getDataString());
        assertEquals("com.android.phone", placed.getPackage());
    }
}
