/*
 * Answers a ringing call, opens the add-call keypad, dials a second number and accepts it, then
 * checks the call manager's calls and the screen. The dialed number must appear formatted with
 * area-code parentheses.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnedor.line2.telephone.CallManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In an answered call the add-call keypad places a second call on the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class AddCallTest extends CallTest {
    @Test
    public void addCall() throws Exception {
        AppRun run = PlaceCallTest.logIn("3125550101", "password1");
        ReceiveCallTest.ring(run, "13125550101", "2015550123");
        InCallControlsTest.tap(run, R.id.answer_btn);
        InCallControlsTest.tap(run, R.id.new_call_btn);
        InCallControlsTest.dial(run, "2015550199");
        InCallControlsTest.tap(run, R.id.accept_btn);
        // Counts every VoIP call the singleton call manager holds, so the answered incoming call
        // plus the newly placed one make two.
        assertEquals("second call placed", 2, CallManager.getInstance().getVoipCalls().size());
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0199"));
    }
}
