/*
 * Changes the backend's seeded missed call so it comes from a US number, then logs in. It expects
 * a missed-call notification whose title, text and first action match, and sending that action
 * must lead to InCallActivity with the call at status 5. POST_NOTIFICATIONS is granted when the
 * backend starts so the notification can be posted and read back; PhoneAudioSystem supplies the
 * audio output rate. Log-in and settling reuse the static helpers of PlaceCallTest and
 * ReceiveCallTest.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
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
import org.robolectric.util.ReflectionHelpers;

/** The backend's missed call shows the missed-call notification naming the caller; its "Call Back" places the call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class MissedCallTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppRun.startCallBackend(8089, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void missedCallNotificationCallsBack() throws Exception {
        // The seeded missed call, from a caller in the US.
        Object line = ((java.util.Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
        // Call records are maps; only those whose type is missed get the new caller, and the
        // others keep theirs.
        for (java.util.Map<String, Object> r : ReflectionHelpers.<java.util.List<java.util.Map<String, Object>>>getField(line, "callRecords")) {
            if ("missed".equals(r.get("type"))) r.put("from", "2015550188");
        }
        AppRun run = PlaceCallTest.logIn("3125550101", "password1");
        ReceiveCallTest.settle(run);
        // The notification is looked up by tag, the line's eleven-digit number, and by id 6.
        Notification missed = Shadows.shadowOf(run.current.getSystemService(NotificationManager.class)).getNotification("13125550101", 6);
        assertTrue("missed-call notification shown", missed != null);
        assertEquals(run.current.getString(R.string.missed_call), String.valueOf(missed.extras.get(Notification.EXTRA_TITLE)));
        // The rewritten caller is shown formatted: 2015550188 becomes (201) 555-0188.
        assertEquals("(201) 555-0188", String.valueOf(missed.extras.get(Notification.EXTRA_TEXT)));
        assertEquals("Call Back", String.valueOf(missed.actions[0].title));
        // Sending the action's PendingIntent runs Call Back directly, without opening a
        // notification shade.
        missed.actions[0].actionIntent.send();
        ReceiveCallTest.settle(run);
        run.follow(InCallActivity.class);
        assertTrue("in-call screen shown, got " + run.current, run.current instanceof InCallActivity);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0188"));
        assertEquals("call connected", 5, CallManager.getInstance().getActiveCall().getStatus());
    }
}
