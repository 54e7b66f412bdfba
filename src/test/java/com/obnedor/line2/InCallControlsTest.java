/*
 * Answers a rung call, then presses the mute, hold and speaker buttons twice each, checking the
 * call manager or AudioManager after every press. It then opens the keypad, presses three keys,
 * and reads the tones the softphone recorded for the call's line before closing the keypad and
 * ending the call. tap clicks a button and settles, the keypad keys go through press, and dial
 * maps each digit to its key.
 */
package com.obnedor.line2;

import static com.obnedor.line2.AppRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.PhoneCall;
import com.obnedor.line2.telephone.Softphone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In an answered call the in-call buttons mute, hold, turn the speaker on and off and send keypad tones to the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class InCallControlsTest extends CallTest {
    /**
     * Every click is followed by ReceiveCallTest's settle, so the state checked afterwards
     * reflects that click.
     */
    static void tap(AppRun run, int id) {
        run.current.findViewById(id).performClick();
        ReceiveCallTest.settle(run);
    }

    @Test
    public void muteHoldAndKeypad() throws Exception {
        AppRun run = PlaceCallTest.logIn("3125550101", "password1");
        ReceiveCallTest.ring(run, "13125550101", "2015550123");
        tap(run, R.id.answer_btn);
        // The call is fetched once after answering and reused, so every check refers to the same
        // call.
        PhoneCall call = CallManager.getInstance().getActiveCall();

        tap(run, R.id.mute_btn);
        assertTrue("engine muted", CallManager.getInstance().isMuted(call));
        tap(run, R.id.mute_btn);
        assertFalse("engine unmuted", CallManager.getInstance().isMuted(call));
        tap(run, R.id.hold_btn);
        assertTrue("engine holds", CallManager.getInstance().isHolding(call));
        tap(run, R.id.hold_btn);
        assertFalse("engine resumes", CallManager.getInstance().isHolding(call));

        tap(run, R.id.speaker_btn);
        assertTrue("speaker on", run.current.getSystemService(android.media.AudioManager.class).isSpeakerphoneOn());
        tap(run, R.id.speaker_btn);
        assertFalse("speaker off", run.current.getSystemService(android.media.AudioManager.class).isSpeakerphoneOn());

        tap(run, R.id.dtmf_btn);
        assertTrue("keypad shown", run.current.findViewById(R.id.btn_4).isShown());
        // The three keys are pressed with no settle between them; one settle follows all three.
        for (int key : new int[] {R.id.btn_4, R.id.btn_2, R.id.btn_pound}) press(run.current.findViewById(key));
        ReceiveCallTest.settle(run);
        // Tones are looked up by the call's line id and kept in press order, so 4, 2 and # give
        // 42#.
        assertEquals("tones reached the engine", "42#", Softphone.tonesSent(call.getLineId()));
        press(run.current.findViewById(R.id.end_dtmf_btn));
        ReceiveCallTest.settle(run);
        tap(run, R.id.end_call_btn);
        assertTrue("call ended", CallManager.getInstance().getVoipCalls().isEmpty());
    }

    /** Types digits on the keypad shown (keys btn_0..btn_9). */
    static void dial(AppRun run, String digits) {
        int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        // d - '0' turns a digit character into its index; for example '7' gives 7 and keys[7] is
        // btn_7. Any non-digit gives an index outside 0..9 and throws
        // ArrayIndexOutOfBoundsException.
        for (char d : digits.toCharArray()) press(run.current.findViewById(keys[d - '0']));
        ReceiveCallTest.settle(run);
    }
}
