/*
 * Checks two push paths after log-in. First, the FCM token reaches the backend's record for the
 * line. Second, a DataUpdate push of type 0 makes the Calls list show the new record and sends an
 * acknowledgement to the backend. The test reads and changes the backend's private fields by
 * reflection, locking on the backend object while it changes a list. The push goes through the
 * same Bundle-to-RemoteMessage path that PushTypesTest uses.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.obnedor.line2.service.Line2FcmListenerService;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** After log in the push token reaches the backend; a data-update push refreshes the Calls list and is acknowledged. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.JobQueue.class)
public class PushTest extends BackendTest {
    @Test
    public void tokenRegisteredAndPushHandled() throws Exception {
        AppRun run = AppRun.logIn("3125550101", "password1");
        // Runs the queued jobs first; the token assertion below depends on them having run.
        run.runJobs();
        Object line = ((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
        // The token is taken from the completed Task's result and compared with the psnToken field
        // the backend stored for the line.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), ReflectionHelpers.getField(line, "psnToken"));

        // The server gets a new call record for the line and pushes "DataUpdate" type 0 (call records).
        Map<String, Object> record = new java.util.HashMap<>(Map.of("id", 4242L, "date", System.currentTimeMillis(), "duration", 0L,
                "from", "5557770000", "fromCnam", "", "to", "3125550101", "toCnam", "", "type", "missed"));
        synchronized (backend) {
            ((List<Map<String, Object>>) ReflectionHelpers.getField(line, "callRecords")).add(record);
        }
        run.openTab(2);
        // Counts rows before the push so the later check measures exactly one added row.
        int rows = callRows(run);
        Bundle push = new Bundle();
        push.putString("from", "sender");
        push.putString("notificationId", "n-1");
        // line2Number carries a leading 1 before the ten-digit number that the backend's lines map
        // is keyed by.
        push.putString("line2-notify", "{\"event\":\"DataUpdate\",\"line2Number\":\"13125550101\",\"type\":0}");
        Line2FcmListenerService service = Robolectric.buildService(Line2FcmListenerService.class).create().get();
        // The handler runs on its own thread, as Firebase calls it. The join makes sure it has
        // returned before the UI is settled.
        Thread firebase = new Thread(() -> service.onMessageReceived(new RemoteMessage(push)));
        firebase.start();
        firebase.join();
        // Several settle passes let work posted by the handler, and the results of its follow-up
        // fetch, reach the list.
        for (int i = 0; i < 5; i++) run.settle();

        assertEquals(rows + 1, callRows(run));
        List<Map<String, Object>> acks = ReflectionHelpers.getField(backend, "pushAcks");
        // Only this push should have been acknowledged, so the list holds one entry, keyed by the
        // push's notificationId.
        assertEquals(1, acks.size());
        assertEquals("n-1", acks.get(0).get("notificationId"));
        assertEquals(Boolean.TRUE, acks.get(0).get("isAck"));
    }

    /** The rows of the Calls list on the Calls tab. */
    private static int callRows(AppRun run) {
        // Finds the list by its adapter type, since other ListViews may be on screen. It returns
        // the adapter's count rather than the number of laid-out children.
        for (ListView list : run.views(ListView.class)) if (list.getAdapter() instanceof CallRecordsAdapter) return list.getAdapter().getCount();
        throw new AssertionError("no calls list shown");
    }
}
