/*
 * Logs in, drains every service the app started and keeps the last one aimed at VoicemailService,
 * expecting a play action for the backend's first voicemail id. It then opens the voicemail list
 * and checks that its single row names the caller. Finally it taps delete and checks that both the
 * backend's list and the adapter end up empty.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.database.IntentExtras;
import com.obnedor.line2.service.VoicemailService;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * A new voicemail fetched at log-in goes to the voicemail player service, which shows its notification; the voicemail list
 * shows it and its delete icon removes it from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicemailTest extends BackendTest {
    @Test
    public void deletedVoicemailLeavesBackend() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        // voicemails is the backend's own list, so it reflects the later delete without being read
        // again.
        List<?> voicemails = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101"), "voicemails");
        Intent notice = null;
        // getNextStartedService removes each intent it returns, so the loop empties the queue; a
        // later VoicemailService start replaces an earlier match.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(VoicemailService.class.getName())) notice = next;
        }
        // Mapping a missing start to null gives a plain assertion failure here instead of a
        // NullPointerException.
        assertEquals("action_play", notice == null ? null : notice.getAction());
        // The id is read through Number and widened to long, whatever numeric type the map holds.
        // 0 is returned when the extra is absent.
        assertEquals(((Number) ((Map<?, ?>) voicemails.get(0)).get("id")).longValue(), notice.getLongExtra(IntentExtras.EXTRA_VOICEMAIL_ID, 0));
        run.openTab(2);
        run.tap("Voicemail");
        RecyclerView list = null;
        for (RecyclerView r : run.views(RecyclerView.class)) if (r.getAdapter() instanceof VoicemailListAdapter) list = r;
        assertEquals(1, list.getAdapter().getItemCount());
        String caller = ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.contact_name_view)).getText().toString();
        assertEquals("(617) 555-0142", caller);
        list.getChildAt(0).findViewById(R.id.quick_delete_icon).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        assertTrue(voicemails.toString(), voicemails.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
