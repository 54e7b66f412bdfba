package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Line2Backend;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.obnedor.line2.service.Line2FcmListenerService;
import com.obnedor.line2.util.DialogActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 17: a late incoming-call push is reported as missed, a voicemail-deleted push takes it off the list, a line-disconnected push (password changed elsewhere) logs out; both are acknowledged. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.JobQueue.class)
public class PushTypesTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Hands a push to the app's FCM service on a thread of its own, as Firebase does. */
    private static void push(AppRun run, String id, String payload) throws Exception {
        Bundle push = new Bundle();
        push.putString("from", "sender");
        push.putString("notificationId", id);
        push.putString("line2-notify", payload);
        Line2FcmListenerService service = Robolectric.buildService(Line2FcmListenerService.class).create().get();
        Thread firebase = new Thread(() -> service.onMessageReceived(new RemoteMessage(push)));
        firebase.start();
        firebase.join();
        for (int i = 0; i < 5; i++) run.settle();
    }

    @Test
    public void missedCallAndDisconnectPushes() throws Exception {
        AppRun run = AppRun.logIn("5551230001", "password1");
        run.runJobs();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String tenMinutesAgo = utc.format(new Date(System.currentTimeMillis() - 600000));
        push(run, "n-call", "{\"event\":\"IncomingCall\",\"line2Number\":\"15551230001\",\"timeStamp\":\"" + tenMinutesAgo
                + "\",\"sfoTimeStamp\":\"" + tenMinutesAgo + "\",\"callId\":\"c-1\"}");
        Object line = ((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("5551230001");
        List<Map<String, Object>> reports = ReflectionHelpers.getField(line, "callReports");
        assertEquals(1, reports.size());
        assertEquals(tenMinutesAgo, reports.get(0).get("pmTimeStamp"));
        assertEquals(3, ((Number) reports.get(0).get("status")).intValue());

        // Another device deleted the line's voicemail: "VmMsgDeleted" takes it off the Voicemail list.
        ((TabLayout) run.current.findViewById(R.id.bottomBar)).getTabAt(2).select();
        run.settle();
        run.tap("Voicemail");
        RecyclerView list = null;
        for (RecyclerView r : run.views(RecyclerView.class)) if (r.getAdapter() instanceof VoicemailListAdapter) list = r;
        assertEquals(1, list.getAdapter().getItemCount());
        List<Map<String, Object>> voicemails = ReflectionHelpers.getField(line, "voicemails");
        Object voicemailId;
        synchronized (backend) {
            voicemailId = voicemails.remove(0).get("id");
        }
        push(run, "n-vm", "{\"event\":\"VmMsgDeleted\",\"line2Number\":\"15551230001\",\"messageId\":" + voicemailId + "}");
        assertEquals(0, list.getAdapter().getItemCount());

        push(run, "n-off", "{\"event\":\"LineDisconnected\",\"line2Number\":\"15551230001\"}");
        List<String> started = new ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(run.current).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(next.getComponent()));
            if (DialogActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) run.start(next);
        }
        assertTrue(started.toString(), started.toString().contains(LoginActivity.class.getName()));
        assertTrue(String.valueOf(run.current), run.current instanceof DialogActivity);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().endsWith("555-123-0001 has been manually disconnected."));

        List<Map<String, Object>> acks = ReflectionHelpers.getField(backend, "pushAcks");
        assertEquals(3, acks.size());
        for (Map<String, Object> ack : acks) assertEquals(Boolean.TRUE, ack.get("isAck"));
    }
}
