/*
 * ring sends a fresh IncomingCall push straight to a Robolectric-built Line2FcmListenerService. It
 * then has Softphone ring the line from a given number and follows the app to InCallActivity. The
 * test rings twice, declining the first call and answering and hanging up the second, and checks
 * CallManager after each step. PhoneAudioSystem is installed as a shadow for the whole class.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import com.obnedor.line2.service.Line2FcmListenerService;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.telephone.Softphone;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The incoming-call push and the call ring the incoming screen; declined, then rung again, answered and hung up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class ReceiveCallTest extends CallTest {
    /** The incoming-call push reaches the app, then the call rings the line; returns at the incoming-call screen. */
    static void ring(AppRun run, String line, String from) throws Exception {
        // The timestamp is the current time in UTC, so the push is fresh rather than treated as
        // late.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = utc.format(new Date());
        Bundle push = new Bundle();
        // nanoTime keeps the notificationId and callId different between the two rings in one
        // test.
        push.putString("notificationId", "n" + System.nanoTime());
        push.putString("line2-notify", new JSONObject().put("event", "IncomingCall").put("line2Number", line)
                .put("timeStamp", now).put("sfoTimeStamp", now).put("callId", "c" + System.nanoTime()).toString());
        // Unlike PushTypesTest, the handler is called directly on the test thread.
        Robolectric.setupService(Line2FcmListenerService.class).onMessageReceived(new RemoteMessage(push));
        for (int i = 0; i < 3; i++) run.settle();
        // A positive return from ringIncomingCall is taken as the call having rung.
        assertTrue("rang", Softphone.ringIncomingCall(line, from) > 0);
        for (int i = 0; i < 3; i++) run.settle();
        run.follow(InCallActivity.class);
        assertTrue("incoming-call screen shown, got " + run.current, run.current instanceof InCallActivity);
        // Compares against the app's own incoming_call string, so the check follows its wording.
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains(run.current.getString(R.string.incoming_call)));
    }

    /**
     * Five settle passes, used after each button press.
     */
    static void settle(AppRun run) {
        for (int i = 0; i < 5; i++) run.settle();
    }

    @Test
    public void declineThenAnswerAndHangUp() throws Exception {
        // Logs in through PlaceCallTest's helper rather than AppRun.logIn directly.
        AppRun run = PlaceCallTest.logIn("3125550101", "password1");
        ring(run, "13125550101", "2015550123");
        // The caller is shown formatted as (201) 555-0123.
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0123"));
        run.current.findViewById(R.id.decline_btn).performClick();
        settle(run);
        assertNull("no call ringing", CallManager.getInstance().getIncomingCall());
        assertTrue("call ended", CallManager.getInstance().getVoipCalls().isEmpty());
        // The first screen must be finishing before the second ring opens a new InCallActivity.
        assertTrue("incoming-call screen closed", run.current.isFinishing());

        ring(run, "13125550101", "2015550123");
        run.current.findViewById(R.id.answer_btn).performClick();
        settle(run);
        assertNull("no call left ringing", CallManager.getInstance().getIncomingCall());
        // After answering, the active call's status must be 5, the value this test treats as
        // connected.
        assertEquals("call connected", 5, CallManager.getInstance().getActiveCall().getStatus());
        // isShown is true only if the button and all its ancestors are visible, so this proves the
        // in-call controls replaced the incoming ones.
        assertTrue("in-call controls shown", run.current.findViewById(R.id.end_call_btn).isShown());
        run.current.findViewById(R.id.end_call_btn).performClick();
        settle(run);
        assertTrue("call ended", CallManager.getInstance().getVoipCalls().isEmpty());
        assertTrue("in-call screen closed", run.current.isFinishing());
    }
}
