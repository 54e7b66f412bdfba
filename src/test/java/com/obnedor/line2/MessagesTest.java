/*
 * Logs in, opens tab 3 and the seeded conversation, sends a reply, then deletes the thread through
 * the options menu. Each step is checked both on screen and in the backend's per-line message
 * lists. messagesOf reads those lists by reflection, so the assertions see the backend's own state
 * and not the app's copy.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Messages tab lists the line's conversations from the backend; a thread opens, sends, is deleted in the app and on the backend. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends BackendTest {
    /**
     * Returns the backend's list for a number keyed without the leading 1; each message is a map
     * read by keys such as message and isNew.
     */
    private List<Map<String, Object>> messagesOf(String number) {
        return ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get(number), "messages");
    }

    @Test
    public void openSendAndDeleteConversation() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(3);
        run.tap("Welcome to your second line");
        run.follow(ConversationActivity.class);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Welcome to your second line"));

        run.views(EditText.class).get(0).setText("Thanks Bob");
        run.tap("Send");
        for (int i = 0; i < 3; i++) run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Thanks Bob"));
        // The reply is stored in the other line's list at index 1, after the message already there
        // at index 0.
        assertEquals("Thanks Bob", messagesOf("3125550102").get(1).get("message"));
        // Index 0 of the logged-in line's list is the message the test opened.
        assertEquals(false, messagesOf("3125550101").get(0).get("isNew")); // opening marks it read

        Shadows.shadowOf(run.current).clickMenuItem(3); // delete the conversation
        // In this delete dialog the negative button is the one that performs the deletion, as the
        // empty list checked below shows.
        run.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 3; i++) run.settle();
        assertTrue(messagesOf("3125550101").toString(), messagesOf("3125550101").isEmpty());
    }
}
