/*
 * Places a VoIP call by turning ACTION_CALL into an explicit intent for the activity that resolves
 * it, then signals a ringing cellular call. The signal comes two ways, the phone-state broadcast
 * and the shadow TelephonyManager's call state, and CallManager must then be holding the VoIP
 * call. Each test starts its own backend, and READ_PHONE_NUMBERS is granted together with the call
 * permissions.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import backend.Line2Backend;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.PhoneCall;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A cellular call ringing during a VoIP call puts the VoIP call on hold. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class PhoneStateTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
        AppRun.grantCallPermissions(Manifest.permission.READ_PHONE_NUMBERS);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void ringingCellCallHoldsVoipCall() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:2015550123"));
        // resolveActivity picks the app's own call handler, and its package and class make the
        // intent explicit before it is started.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(call, 0).activityInfo;
        run.start(call.setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        for (int i = 0; i < 5; i++) run.settle();
        // This call object is kept so the hold check tests this exact call.
        PhoneCall voip = CallManager.getInstance().getActiveCall();
        assertEquals(5, voip.getStatus());

        // The system's phone-state broadcast, then the cellular call's state as the telephony service reports it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // One settle between the two signals lets the broadcast's receiver run before the call
        // state changes.
        run.settle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5557770000");
        // Three settles give the app time to act on the new call state.
        for (int i = 0; i < 3; i++) run.settle();
        assertTrue("VoIP call held", CallManager.getInstance().isHolding(voip));
    }
}
