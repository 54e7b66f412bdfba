/*
 * Composes a message from the Messages tab to a number the line has no conversation with. The send
 * button, found by a fixed view id, must stay disabled while only a recipient is entered. The body
 * is then typed and the message sent. The test follows to the conversation screen and checks both
 * the shown text and the last message the backend stored for the line.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A message composed to a new number from the Messages tab's new-message button is sent; an empty one can't be. */
@RunWith(RobolectricTestRunner.class)
public class ComposeMessageTest extends BackendTest {
    @Test
    public void composeToNewNumberAndSend() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        List<EditText> fields = run.newMessage();
        fields.get(0).requestFocus();
        fields.get(0).setText("5557654321");
        run.settle();
        Button send = (Button) run.current.findViewById(87243);
        assertFalse("an empty message can't be sent", send.isEnabled());

        fields.get(1).requestFocus(); // moving on to the message commits the typed number
        fields.get(1).setText("Hi from my second line");
        run.settle();
        assertTrue(send.isEnabled());
        run.tap("Send");
        for (int i = 0; i < 3; i++) run.settle();
        run.follow(ConversationActivity.class);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Hi from my second line"));
        List<Map<String, Object>> held = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101"), "messages");
        // The newest message is taken as the last one in the backend's list, so that list must be
        // kept in arrival order.
        Map<String, Object> sent = held.get(held.size() - 1);
        assertEquals("Hi from my second line", sent.get("message"));
        // The ten typed digits come back with a leading 1, in a recipient list of one entry.
        assertEquals(String.valueOf(sent.get("to")), "[15557654321]");
    }
}
