/*
 * Reuses other call tests' helpers to log in, ring the device with an incoming call and answer it.
 * It then opens the transfer keypad, dials a number and accepts. The test checks that the
 * softphone engine recorded a transfer of that call's line to the dialed number and that no VoIP
 * call remains.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.Softphone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In an answered call the transfer keypad takes a number and the engine transfers the call to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class TransferCallTest extends CallTest {
    @Test
    public void transferToTypedNumber() throws Exception {
        AppRun run = PlaceCallTest.logIn("3125550101", "password1");
        ReceiveCallTest.ring(run, "13125550101", "2015550123");
        InCallControlsTest.tap(run, R.id.answer_btn);
        // The line id is read while the call is still active, because after the transfer
        // getActiveCall has nothing to return.
        int line = CallManager.getInstance().getActiveCall().getLineId();
        InCallControlsTest.tap(run, R.id.transfer_btn);
        InCallControlsTest.dial(run, "2015550188");
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0188"));
        InCallControlsTest.tap(run, R.id.accept_btn);
        // endsWith lets the engine hold the number with extra leading characters. String.valueOf
        // turns a missing transfer into the text null, which fails the check instead of throwing.
        assertTrue("engine transferred the call, got " + Softphone.transferredTo(line), String.valueOf(Softphone.transferredTo(line)).endsWith("2015550188"));
        assertTrue("call left the device", CallManager.getInstance().getVoipCalls().isEmpty());
    }
}
