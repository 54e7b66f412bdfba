/*
 * Places a VoIP call by intent, then changes the active network that ConnectivityManager reports
 * and checks the value Softphone.mobileNetwork returns after each change. changed keeps a fixed
 * order: broadcast first, then a one-second advance of the main looper, then a settle, because the
 * engine only hears of a change after that delay.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.Softphone;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** In a VoIP call, a network change reaches the VoIP engine a second later: Wi-Fi to cellular data, then no network. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class NetworkChangeTest extends CallTest {
    @Test
    public void networkChangesReachTheEngine() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        // The call is placed by intent through AppRun.open, without going through the dialer
        // screen.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:2015550123"));
        AppRun.open(run, call);
        for (int i = 0; i < 5; i++) run.settle();
        // The call must reach status 5 before any network change is sent.
        assertEquals(5, CallManager.getInstance().getActiveCall().getStatus());
        ShadowConnectivityManager cm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));

        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, // Wi-Fi lost, mobile data up
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        changed(run);
        // With a connected TYPE_MOBILE network active, the engine must report 2.
        assertEquals(2, Softphone.mobileNetwork());

        // A null active network means no connection at all; the engine must then report 0.
        cm.setActiveNetworkInfo(null);
        changed(run);
        assertEquals(0, Softphone.mobileNetwork());
    }

    /** The system's connectivity broadcast, then the second the app waits for the network to settle. */
    private static void changed(AppRun run) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idleFor moves the paused main looper's clock forward one second, running messages posted
        // with delays up to that long.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        run.settle();
    }
}
