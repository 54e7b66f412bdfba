/*
 * Uses an application subclass that sets the build product before the app's own start-up, so the
 * model-specific audio routing applies. With that app the test places an outgoing call from a call
 * intent and sends headset plug broadcasts. After each broadcast it checks the AudioManager
 * speakerphone state.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import com.obnedor.line2.telephone.CallManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** On the handset model the app routes itself, plugging a headset in a VoIP call turns the speaker off, unplugging on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class, application = HeadsetPlugTest.KodiakPhone.class)
public class HeadsetPlugTest extends CallTest {
    /** The app on that model (a rugged push-to-talk phone): its product name is set before the app starts. */
    public static class KodiakPhone extends TestLine2App {
        @Override
        public void onCreate() {
            // Must run before super.onCreate, since the product has to be set by the time the app
            // starts.
            ShadowBuild.setProduct("full_duke_kodiak");
            super.onCreate();
        }
    }

    @Test
    public void headsetPlugRoutesCallAudio() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:2015550123"));
        AppRun.open(run, call);
        for (int i = 0; i < 5; i++) run.settle();
        // The status check comes before any broadcast, so the routing is tested while the call is
        // up.
        assertEquals(5, CallManager.getInstance().getActiveCall().getStatus());
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);

        // In ACTION_HEADSET_PLUG, state 1 means plugged and microphone 1 means the headset has a
        // mic. The unplug event sends only state 0.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        run.settle();
        assertFalse("speaker off with a headset", audio.isSpeakerphoneOn());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        run.settle();
        assertTrue("speaker on without one", audio.isSpeakerphoneOn());
    }
}
