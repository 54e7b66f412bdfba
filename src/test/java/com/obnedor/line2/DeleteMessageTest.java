/*
 * Deletes the one message in a thread by starting the bubble's own selection action mode, tapping
 * its first menu item and confirming the dialog. The result is checked on the backend rather than
 * on screen: the test reads the line's message list by reflection and expects it to be empty.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.widget.TextView;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** One message deleted from its thread (long-press, Delete, confirm) is removed on the backend. */
@RunWith(RobolectricTestRunner.class)
public class DeleteMessageTest extends BackendTest {
    @Test
    public void deleteOneMessage() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(3);
        run.tap("Welcome to your second line");
        run.follow(ConversationActivity.class);
        TextView bubble = null;
        // Every match overwrites bubble, so the last matching TextView among the current screen's
        // views is the one long-pressed.
        for (TextView v : run.views(TextView.class)) if (v.getText().toString().equals("Welcome to your second line")) bubble = v;

        // Long-pressing the text opens the selection action mode the bubble sets; its Delete item is tapped.
        ActionMode.Callback actions = bubble.getCustomSelectionActionModeCallback();
        ActionMode mode = bubble.startActionMode(actions);
        // The callback is called directly with the item at id 0 of the mode's menu, so no touch or
        // real action bar is needed.
        actions.onActionItemClicked(mode, mode.getMenu().findItem(0));
        run.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three settle passes give the work started by the confirm click room to reach the backend
        // before its state is read.
        for (int i = 0; i < 3; i++) run.settle();

        // lines is keyed by the line's number. getField hands back the backend's own list, so
        // isEmpty sees its state after the delete.
        List<Map<String, Object>> held = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101"), "messages");
        assertTrue(held.toString(), held.isEmpty());
    }
}
