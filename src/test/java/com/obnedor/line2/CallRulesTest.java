/*
 * Checks that a call attempt with no active network places nothing and shows an error dialog.
 * Before log-in, the missed record's caller is rewritten in the backend so the detail screen shows
 * a known number. The test then opens that record, removes the active network through the
 * connectivity shadow and taps send. Afterwards the call manager singleton must hold no active
 * call and no VoIP calls.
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
import com.obnedor.line2.telephone.CallManager;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A rule the call code checks: no call without a network; the person is told why. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAudioSystem.class)
public class CallRulesTest extends CallTest {
    /**
     * Looks up the backend entry for the line the test logs in to; Map.get gives null if the key
     * is absent.
     */
    private Object line() {
        return ((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
    }

    @Test
    public void noCallWithoutNetwork() {
        for (Map<String, Object> r : ReflectionHelpers.<List<Map<String, Object>>>getField(line(), "callRecords")) {
            // Rewrites every missed record, not just the first, in place in the backend's own map;
            // it runs before log-in so the records the app loads already carry the new caller.
            if ("missed".equals(r.get("type"))) r.put("from", "2015550188");
        }
        AppRun run = PlaceCallTest.logIn("3125550101", "password1");
        run.openTab(2);
        run.tap("Calls");
        ListView list = null;
        for (ListView l : run.views(ListView.class)) if (l.getAdapter() instanceof CallRecordsAdapter) list = l;
        ((CallRecordRowView) list.getChildAt(0)).secondIconView.performClick();
        run.follow(CallRecordDetailActivity.class);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("(201) 555-0188"));

        // The phone loses its network.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        run.current.findViewById(R.id.send_button).performClick();
        ReceiveCallTest.settle(run);
        assertNull("no call", CallManager.getInstance().getActiveCall());
        assertTrue("no call", CallManager.getInstance().getVoipCalls().isEmpty());
        // The code shows its result dialog for result 4 with the message it maps that result to.
        assertEquals(run.current.getString(R.string.media_result_dlg_not_found),
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
