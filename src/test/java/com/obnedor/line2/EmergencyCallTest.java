/*
 * Switches the backend line to an inbound-only product by reflection before logging in, then dials
 * an emergency number and presses call. The block is checked three ways: no active call, no VoIP
 * calls in the call manager, and no started activity whose class is an in-call screen.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.telephone.CallManager;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A rule the call code checks: an emergency number is not called on a plan without calling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class EmergencyCallTest extends CallTest {
    @Test
    public void noEmergencyCallOnPlanWithoutCalling() {
        Object line = ((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
        // The product is changed before logIn so the app sees this plan from its first load of the
        // line.
        ReflectionHelpers.setField(line, "product", "line2proinbound");
        AppRun run = PlaceCallTest.logIn("3125550101", "password1");
        run.dial(R.id.nine, R.id.one, R.id.one);
        run.settle();
        // This confirms the digits were entered before call is pressed, so a failed dial is not
        // mistaken for a blocked call.
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("911"));
        run.current.findViewById(R.id.call).performClick();
        ReceiveCallTest.settle(run);
        assertNull("no call", CallManager.getInstance().getActiveCall());
        assertTrue("no call", CallManager.getInstance().getVoipCalls().isEmpty());
        // Each started intent is popped and checked in turn. An empty queue ends the loop at once
        // and passes with no assertion.
        for (android.content.Intent next; (next = Shadows.shadowOf(run.current).getNextStartedActivity()) != null; ) {
            assertTrue("no in-call screen: " + next, !next.getComponent().getClassName().endsWith("InCallActivity"));
        }
    }
}
