/*
 * Walks every branch of Line2FcmListenerService within one logged-in session, in a fixed order,
 * because each step leaves state for the next: voicemails, lines, the softphone and the running
 * acknowledgement count. push builds the Bundle that FCM delivers and calls the service on its own
 * thread. The helpers then check CommDatabase, NumberManager, ContactResolver, the visible texts
 * and the backend's private records read by reflection. acks asserts a running total that grows by
 * one per push, except for the unknown data-update type. Reordering, adding or removing a step
 * therefore means updating every later count.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database.CommDatabase;
import app.database.IntentExtras;
import app.database.ContactResolver;
import app.database.SubscriptionPlan;
import com.google.firebase.messaging.RemoteMessage;
import com.obnedor.line2.service.Line2FcmListenerService;
import com.obnedor.line2.service.PnsRegistrationIntentService;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.DialogActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A late incoming-call push is reported as missed, a voicemail-deleted push takes it off the list, a line-disconnected push (password changed elsewhere) logs out; both are acknowledged.
 * Every other branch of the service: message read/deleted, new voicemail / voicemail heard, account data changes
 * (data-update types 1-4, 6), a late line-disconnected push, one for the second of two lines, a call push while the softphone
 * is logged in, an unknown event (acknowledged) and an unknown data-update type (not acknowledged).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.JobQueue.class)
public class PushTypesTest extends BackendTest {
    /** Hands a push to the app's FCM service on a thread of its own, as Firebase does. */
    private static void push(AppRun run, String id, String payload) throws Exception {
        // The payload goes in the "line2-notify" key; "notificationId" is what the backend later
        // reports in its acks.
        Bundle push = new Bundle();
        push.putString("from", "sender");
        push.putString("notificationId", id);
        push.putString("line2-notify", payload);
        // Each push gets a fresh service instance. Anything the app keeps in singletons still
        // carries over between pushes.
        Line2FcmListenerService service = Robolectric.buildService(Line2FcmListenerService.class).create().get();
        Thread firebase = new Thread(() -> service.onMessageReceived(new RemoteMessage(push)));
        firebase.start();
        firebase.join();
        // Five settle passes let the handler's posted work and follow-up fetches reach the screen
        // before the caller asserts.
        for (int i = 0; i < 5; i++) run.settle();
    }

    /** Each type in turn; the app keeps its singletons for the JVM, so one log-in serves them all. */
    @Test
    public void everyPushType() throws Exception {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.runJobs();
        // Timestamps are formatted in UTC with a literal Z, the same shape used by every
        // IncomingCall and LineDisconnected payload here.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 600000 ms is ten minutes. This stale time is used for the late call here and for the
        // late disconnect later on.
        String tenMinutesAgo = utc.format(new Date(System.currentTimeMillis() - 600000));
        push(run, "n-call", "{\"event\":\"IncomingCall\",\"line2Number\":\"13125550101\",\"timeStamp\":\"" + tenMinutesAgo
                + "\",\"sfoTimeStamp\":\"" + tenMinutesAgo + "\",\"callId\":\"c-1\"}");
        Object line = ((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
        List<Map<String, Object>> reports = ReflectionHelpers.getField(line, "callReports");
        // The stale call push is reported to the backend once, with the push's own timestamp as
        // pmTimeStamp and status 3. The logged-in softphone case later reports 4 instead.
        assertEquals(1, reports.size());
        assertEquals(tenMinutesAgo, reports.get(0).get("pmTimeStamp"));
        assertEquals(3, ((Number) reports.get(0).get("status")).intValue());
        messageReadAndDeletedPushes(run);
        newVoicemailAndHeardPushes(run);

        // Another device deleted the line's voicemail: "VmMsgDeleted" takes it off the Voicemail list.
        RecyclerView list = voicemailList(run);
        // Two voicemails now: the one the line started with plus the one added by
        // newVoicemailAndHeardPushes.
        assertEquals(2, list.getAdapter().getItemCount());
        List<Map<String, Object>> voicemails = ReflectionHelpers.getField(line, "voicemails");
        Object voicemailId;
        // The voicemail is removed on the backend first, so a later refetch cannot bring it back.
        // The push then names it by id.
        synchronized (backend) {
            voicemailId = voicemails.remove(0).get("id");
        }
        push(run, "n-vm", "{\"event\":\"VmMsgDeleted\",\"line2Number\":\"13125550101\",\"messageId\":" + voicemailId + "}");
        // The same RecyclerView obtained before the push is checked, so the removal must reach its
        // adapter in place.
        assertEquals(1, list.getAdapter().getItemCount());
        accountDataPushes(run);
        lateDisconnectAndUnknownPushes(run, tenMinutesAgo);
        secondLineDisconnectPush(run);
        callPushWithSoftphoneLoggedIn(run);

        // Without a timeStamp, this push takes the full disconnect path, unlike the late one
        // earlier. Only one line is left by now, so the app goes to log-in.
        push(run, "n-off", "{\"event\":\"LineDisconnected\",\"line2Number\":\"13125550101\"}");
        List<String> started = new ArrayList<>();
        // Collects every started intent for the failure message. Only DialogActivity is started;
        // LoginActivity is just recorded.
        for (Intent next; (next = Shadows.shadowOf(run.current).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(next.getComponent()));
            if (DialogActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) run.start(next);
        }
        // The component's string form contains the class name, so a plain contains check is
        // enough.
        assertTrue(started.toString(), started.toString().contains(LoginActivity.class.getName()));
        assertTrue(String.valueOf(run.current), run.current instanceof DialogActivity);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Checked with endsWith because only the tail of the message, with the number formatted as
        // (312) 555-0101, is fixed here.
        assertTrue(message.getText().toString(), message.getText().toString().endsWith("(312) 555-0101 has been manually disconnected."));

        // 16 is every push sent in this test except the data update of type 9.
        acks(16);
    }

    /** The backend's record of a line. */
    private Object line(String number) {
        // Keys are ten-digit numbers without the leading 1 that the app and the payloads use.
        return ((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get(number);
    }

    /** The acknowledgements the backend got, all as handled. */
    private List<Map<String, Object>> acks(int count) {
        List<Map<String, Object>> acks = ReflectionHelpers.getField(backend, "pushAcks");
        // The whole list goes in the failure message, so a wrong count shows which notificationIds
        // arrived.
        assertEquals(acks.toString(), count, acks.size());
        for (Map<String, Object> ack : acks) assertEquals(Boolean.TRUE, ack.get("isAck"));
        return acks;
    }

    /** The Voicemail list of the Calls tab. */
    private static RecyclerView voicemailList(AppRun run) {
        run.openTab(2);
        run.tap("Voicemail");
        // The Calls tab may hold other RecyclerViews; the voicemail one is told apart by its
        // adapter type.
        for (RecyclerView r : run.views(RecyclerView.class)) if (r.getAdapter() instanceof VoicemailListAdapter) return r;
        throw new AssertionError("no voicemail list shown");
    }

    /** Another device read, then deleted the line's message: "SmsMsgRead" marks it read, "SmsMsgDeleted" takes it off the Messages tab. */
    private void messageReadAndDeletedPushes(AppRun run) throws Exception {
        // Takes the id of the first message the backend holds for the line. The unread count of 1
        // just below ties it to the single unread message.
        Object messageId = ReflectionHelpers.<List<Map<String, Object>>>getField(line("3125550101"), "messages").get(0).get("id");
        assertEquals(1, CommDatabase.getInstance().getUnreadMessageCount("13125550101"));
        push(run, "n-read", "{\"event\":\"SmsMsgRead\",\"line2Number\":\"13125550101\",\"messageId\":" + messageId + "}");
        assertEquals(0, CommDatabase.getInstance().getUnreadMessageCount("13125550101"));

        // Messages tab is opened before the delete push so the removal can be seen in the visible
        // texts.
        run.openTab(3);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Welcome to your second line"));
        push(run, "n-del", "{\"event\":\"SmsMsgDeleted\",\"line2Number\":\"13125550101\",\"messageId\":" + messageId + "}");
        assertFalse(run.visibleTexts().toString(), run.visibleTexts().contains("Welcome to your second line"));
        // Three acks so far: the late call, the read and the delete.
        acks(3);
    }

    /** A new voicemail ("DataUpdate" type 4) shows in the Voicemail list; "VmMsgRead" marks it heard. */
    private void newVoicemailAndHeardPushes(AppRun run) throws Exception {
        RecyclerView list = voicemailList(run);
        assertEquals(1, list.getAdapter().getItemCount());
        Map<String, Object> voicemail;
        synchronized (backend) {
            // The backend's voicemail helper builds a record from a caller, an empty second
            // string, a time and a text. It is appended under the backend lock, and its id is used
            // by the heard push below.
            voicemail = ReflectionHelpers.callInstanceMethod(backend, "voicemail", ReflectionHelpers.ClassParameter.from(String.class, "5557770000"),
                    ReflectionHelpers.ClassParameter.from(String.class, ""), ReflectionHelpers.ClassParameter.from(long.class, System.currentTimeMillis()),
                    ReflectionHelpers.ClassParameter.from(String.class, "New one"));
            ReflectionHelpers.<List<Map<String, Object>>>getField(line("3125550101"), "voicemails").add(voicemail);
        }
        // Type 4 makes the app fetch the voicemails again, so the existing adapter grows from one
        // to two.
        push(run, "n-vm", "{\"event\":\"DataUpdate\",\"line2Number\":\"13125550101\",\"type\":4}");
        assertEquals(2, list.getAdapter().getItemCount());
        // Both voicemails count as unread until the VmMsgRead push names the new one.
        assertEquals(2, CommDatabase.getInstance().getUnreadVoicemailCount("13125550101"));
        push(run, "n-heard", "{\"event\":\"VmMsgRead\",\"line2Number\":\"13125550101\",\"messageId\":" + voicemail.get("id") + "}");
        assertEquals(1, CommDatabase.getInstance().getUnreadVoicemailCount("13125550101"));
        // Five acks: three earlier plus the new-voicemail and heard pushes.
        acks(5);
    }

    /** "DataUpdate" types 1, 2, 3 and 6: the line fetches its do-not-disturb state, forwarding numbers, plan and blocked numbers again. */
    private void accountDataPushes(AppRun run) throws Exception {
        Object line = line("3125550101");
        // All four backend changes are made before any push, so each refetch finds something new
        // to pick up.
        synchronized (backend) {
            ReflectionHelpers.<Map<String, Object>>getField(line, "callHandling").put("doNotDisturb", true);
            ReflectionHelpers.<List<Map<String, Object>>>getField(line, "forwarding").add(new java.util.HashMap<>(Map.of(
                    "id", 77, "number", "5557770001", "label", "Office", "enabled", true)));
            ReflectionHelpers.setField(line, "product", "line2pro");
            ReflectionHelpers.<List<String>>getField(line, "blocked").add("5557770002");
        }
        // One push per type, in order. The asserts run only after all four, so none of them ties a
        // single type to a single field.
        for (int type : new int[] {1, 2, 3, 6}) {
            push(run, "n-" + type, "{\"event\":\"DataUpdate\",\"line2Number\":\"13125550101\",\"type\":" + type + "}");
        }
        Account account = NumberManager.getInstance().getLineByNumber("13125550101");
        assertEquals(Boolean.TRUE, account.getForwardingEnabled());
        assertEquals(1, account.getForwardingNumbers().size());
        // The backend product "line2pro" comes back as SubscriptionPlan.Pro in the app's Account.
        assertEquals(SubscriptionPlan.Pro, account.getPlan());
        // The newly blocked number ends up in the contact resolver's group for the line.
        assertTrue(ContactResolver.getInstance().isInGroup(new PhoneNumber("5557770002"), "13125550101"));
        // Ten acks: six earlier plus one for each of the four types.
        acks(10);
    }

    /**
     * A line-disconnected push older than two minutes keeps the line and refreshes it (messages fetched, push token registration queued
     * again); an unknown event is acknowledged without effect; a data update of an unknown type is not acknowledged.
     */
    private void lateDisconnectAndUnknownPushes(AppRun run, String tenMinutesAgo) throws Exception {
        synchronized (backend) {
            // Puts a new message for the line on the backend, so the refresh after the late
            // disconnect has something visible to show on the Messages tab.
            ReflectionHelpers.callInstanceMethod(backend, "deliver", ReflectionHelpers.ClassParameter.from(String.class, "3125550102"),
                    ReflectionHelpers.ClassParameter.from(String.class, "3125550101"), ReflectionHelpers.ClassParameter.from(String.class, "Still there?"),
                    ReflectionHelpers.ClassParameter.from(String.class, null), ReflectionHelpers.ClassParameter.from(String.class, null),
                    ReflectionHelpers.ClassParameter.from(String.class, null), ReflectionHelpers.ClassParameter.from(long.class, System.currentTimeMillis()));
        }
        run.openTab(3);
        push(run, "n-late", "{\"event\":\"LineDisconnected\",\"line2Number\":\"13125550101\",\"timeStamp\":\"" + tenMinutesAgo + "\"}");
        // The only queued job is the push-token registration, which shows the line is registered
        // again rather than removed.
        assertEquals(1, AppRun.JobQueue.work.size());
        assertEquals(PnsRegistrationIntentService.class.getName(), ((JobInfo) AppRun.JobQueue.work.get(0)[0]).getService().getClassName());
        run.runJobs();
        assertTrue(NumberManager.getInstance().getNumbers().contains("13125550101"));
        // The main screen must still be current and not finishing, which shows the late push did
        // not log out.
        assertTrue(String.valueOf(run.current), run.current instanceof Line2Activity && !run.current.isFinishing());
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Still there?"));

        push(run, "n-unknown", "{\"event\":\"LineRenamed\",\"line2Number\":\"13125550101\"}");
        // Type 9 is not handled, so it must add no acknowledgement.
        push(run, "n-type", "{\"event\":\"DataUpdate\",\"line2Number\":\"13125550101\",\"type\":9}");
        // Twelve acks: ten earlier plus the late disconnect and the unknown event. Because type 9
        // adds none, the last entry belongs to the unknown event.
        List<Map<String, Object>> acks = acks(12);
        assertEquals("n-unknown", acks.get(11).get("notificationId"));
    }

    /** With two lines, a line-disconnected push logs out only that line and says so over the main screen. */
    private void secondLineDisconnectPush(AppRun run) throws Exception {
        ReflectionHelpers.setField(line("3125550102"), "product", "line2pro");
        run.openTab(4);
        // The Account screen's "Add account" entry opens the form. The button with the same label
        // is pressed by the loop below, not by tap.
        run.tap("Account");
        run.tap("Add account");
        List<EditText> fields = run.views(EditText.class);
        // The number is typed with the leading 1.
        fields.get(0).setText("13125550102"); // as the app keeps lines
        fields.get(1).setText("password2");
        for (Button add : run.views(Button.class)) if (add.getText().toString().equals("Add account")) add.performClick();
        for (int i = 0; i < 5; i++) run.settle();
        // Both lines are now known to NumberManager, so the disconnect below must remove only one.
        assertEquals(2, NumberManager.getInstance().getNumbers().size());
        run.runJobs();
        while (Shadows.shadowOf(run.current).getNextStartedActivity() != null) continue;
        push(run, "n-off2", "{\"event\":\"LineDisconnected\",\"line2Number\":\"13125550102\"}");
        assertEquals(List.of("13125550101"), NumberManager.getInstance().getNumbers());
        // Exactly one activity is started, the message dialog. The next read returns null, so no
        // log-in screen follows while a line remains.
        Intent dialog = Shadows.shadowOf(run.current).getNextStartedActivity();
        assertTrue(dialog.getStringExtra(IntentExtras.EXTRA_MESSAGE), dialog.getStringExtra(IntentExtras.EXTRA_MESSAGE).endsWith("(312) 555-0102 has been manually disconnected."));
        assertEquals(null, Shadows.shadowOf(run.current).getNextStartedActivity());
        // Thirteen acks: twelve earlier plus this disconnect.
        acks(13);
    }

    /** A call push logs the softphone in; while it stays logged in, the next call push is only recorded (kind 4): the call comes over it. */
    private void callPushWithSoftphoneLoggedIn(AppRun run) throws Exception {
        // The backend's report list is read once and checked after both pushes.
        List<Map<String, Object>> reports = ReflectionHelpers.getField(line("3125550101"), "callReports");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both pushes carry the current time, so neither counts as late. The first logs the
        // softphone in, and the second arrives while it is logged in.
        for (String id : new String[] {"n-call2", "n-call3"}) {
            String now = utc.format(new Date());
            push(run, id, "{\"event\":\"IncomingCall\",\"line2Number\":\"13125550101\",\"timeStamp\":\"" + now
                    + "\",\"sfoTimeStamp\":\"" + now + "\",\"callId\":\"" + id + "\"}");
        }
        // Both calls are reported. The second, which arrived while the softphone was logged in,
        // has status 4.
        assertEquals(reports.toString(), 2, reports.size());
        assertEquals(4, ((Number) reports.get(1).get("status")).intValue());
        // Fifteen acks: thirteen earlier plus the two call pushes.
        acks(15);
    }
}
