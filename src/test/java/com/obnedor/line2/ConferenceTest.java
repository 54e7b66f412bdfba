/*
 * Builds a two-call conference on one line and thins it back to one caller. A first call is
 * answered; a second rings while it is live and is taken with hold-and-answer, leaving two VoIP
 * calls. Swap must bring back the first call and hold the second, and merge must collapse both
 * into one conference call. The participants view then removes the second caller by clicking a
 * control with a fixed id in that caller's row.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.Softphone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Two answered calls swap, merge into one group call, and a caller is dropped from it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class ConferenceTest extends CallTest {
    @Test
    public void mergeTwoCalls() throws Exception {
        AppRun run = PlaceCallTest.logIn("3125550101", "password1");
        ReceiveCallTest.ring(run, "13125550101", "2015550123");
        run.current.findViewById(R.id.answer_btn).performClick();
        ReceiveCallTest.settle(run);
        // A result above zero is taken as the ring having reached the app.
        assertTrue("second call rang", Softphone.ringIncomingCall("13125550101", "2015550177") > 0);
        ReceiveCallTest.settle(run);
        run.current.findViewById(R.id.hold_and_answer_btn).performClick();
        ReceiveCallTest.settle(run);
        assertEquals(2, CallManager.getInstance().getVoipCalls().size());
        // Swap: the first caller comes back, the second waits on hold.
        com.obnedor.line2.telephone.PhoneCall second = CallManager.getInstance().getActiveCall();
        run.current.findViewById(R.id.swap_audio_btn).performClick();
        ReceiveCallTest.settle(run);
        assertTrue("first call active", CallManager.getInstance().getActiveCall() != second && !CallManager.getInstance().isHolding(CallManager.getInstance().getActiveCall()));
        assertTrue("second call held", CallManager.getInstance().isHolding(second));
        run.current.findViewById(R.id.merge_btn).performClick();
        // Merging takes several settle rounds before the call count drops to one.
        for (int i = 0; i < 4; i++) ReceiveCallTest.settle(run);
        assertEquals(1, CallManager.getInstance().getVoipCalls().size());
        assertTrue("group call", CallManager.getInstance().getActiveCall().isConference());
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains(run.current.getString(R.string.group_call)));

        // The participants list drops one caller from the group call.
        run.current.findViewById(R.id.conference_btn).performClick();
        ReceiveCallTest.settle(run);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0177"));
        for (android.widget.TextView name : run.views(android.widget.TextView.class)) {
            // The control is looked up in the name view's parent, the participant's row; the loop
            // does not stop, so every row showing that number is clicked.
            if (name.getText().toString().equals("(201) 555-0177")) ((android.view.View) name.getParent()).findViewById(221).performClick();
        }
        ReceiveCallTest.settle(run);
        assertTrue(run.visibleTexts().toString(), !run.visibleTexts().contains("(201) 555-0177") && run.visibleTexts().contains("(201) 555-0123"));
    }
}
