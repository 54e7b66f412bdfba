package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import backend.Line2Backend;
import com.obnedor.line2.signup.VerificationActivity;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Add a forwarding number in the Settings tab, verified with the code the backend sent; the backend then holds it. */
@RunWith(RobolectricTestRunner.class)
public class CallForwardingTest extends BackendTest {
    @Test
    public void forwardingNumberIsVerifiedAndKept() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Call forwarding");
        run.tap("Incoming calls");
        run.tap("Add forwarding number");
        run.tap("Forwarding number");
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's field is found by searching the dialog's own view tree, since views() only
        // walks the activity's window.
        editText(input.getWindow().getDecorView()).setText("2125550147");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        Shadows.shadowOf(run.current).clickMenuItem(1); // Save
        for (int i = 0; i < 5; i++) run.settle();

        verify(run, backend, "2125550147");

        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        List<Map<String, Object>> forwarding = ReflectionHelpers.getField(lines.get("3125550101"), "forwarding");
        assertEquals(1, forwarding.size());
        assertEquals("2125550147", forwarding.get(0).get("number"));
        assertEquals(true, forwarding.get(0).get("verified"));
    }

    /** Goes through the verification screen the app opens for a new forwarding number, with the code the backend sent. */
    static void verify(AppRun run, Line2Backend backend, String number) {
        // The backend asks for verification: the app opens its verification screen for a result.
        Activity main = run.current;
        ShadowActivity.IntentForResult request;
        do {
            // Start-up may have requested other results first; these are taken off the queue and
            // dropped until the verification request, or null when none is left.
            request = Shadows.shadowOf(main).getNextStartedActivityForResult(); // skips the start-up prompts
        } while (request != null && !new ComponentName(main, VerificationActivity.class).equals(request.intent.getComponent()));
        assertNotNull("no verification screen", request);
        // start builds the verification activity from the request's intent and makes it current
        // for the field and tap below.
        Activity verify = run.start(request.intent);
        run.views(EditText.class).get(0).setText(number);
        run.tap("Next");
        for (int i = 0; i < 5; i++) run.settle();
        Map<Long, Object[]> codes = ReflectionHelpers.getField(backend, "verifications");
        // Takes the first entry of the backend's map, whose value's first element is the code
        // text; this relies on a single verification having been sent.
        run.views(EditText.class).get(0).setText((String) codes.values().iterator().next()[0]);
        for (int i = 0; i < 5; i++) run.settle();
        // The result is delivered by hand: the verification activity's result code and data go to
        // the main activity for that request's intent.
        Shadows.shadowOf(main).receiveResult(request.intent, Shadows.shadowOf(verify).getResultCode(), Shadows.shadowOf(verify).getResultIntent());
        // start had replaced current, so it is set back to the main activity.
        run.current = main;
        for (int i = 0; i < 5; i++) run.settle();
    }

    /**
     * Depth-first search returning the first EditText, or null when the tree has none.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
