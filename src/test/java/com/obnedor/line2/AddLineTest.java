package com.obnedor.line2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** On the Pro plan (several lines allowed) add a second line in Settings > Account, then delete it. */
@RunWith(RobolectricTestRunner.class)
public class AddLineTest extends BackendTest {
    @Test
    public void lineIsAddedAndRemoved() {
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        // Each record is changed in place before the app logs in, so the map needs no re-store and
        // every line reports this product from the first request.
        for (Object line : lines.values()) ReflectionHelpers.setField(line, "product", "line2pro");
        // A live reference to the backend's token map: each login adds a token whose value is the
        // logged-in number, so the check below sees logins made after this line.
        Map<String, String> tokens = ReflectionHelpers.getField(backend, "tokens");
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Account");
        run.tap("Add account");
        run.views(EditText.class).get(0).setText("+1 312 555 0102");
        // The first shown field takes the number and the last the password; the check below
        // expects the bare ten digits in the tokens, not this spaced international form.
        run.views(EditText.class).get(run.views(EditText.class).size() - 1).setText("password2");
        for (Button b : run.views(Button.class)) if (b.getText().toString().equals("Add account")) b.performClick();
        // Ten settles, up to about ten seconds, give the add-account round trip to the backend
        // time to finish.
        for (int i = 0; i < 10; i++) run.settle();
        assertTrue(tokens.toString(), tokens.containsValue("3125550102"));
        run.current.onBackPressed(); // the account list anew
        run.settle();
        run.tap("Account");
        run.tap("Delete (312) 555-0102?"); // the added line's row in the account list
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 10; i++) run.settle();
        // Scrolls each list to its last row so the remaining line's row is laid out and its text
        // is counted by visibleTexts.
        for (android.widget.ListView list : run.views(android.widget.ListView.class)) list.setSelection(list.getCount() - 1);
        run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Delete (312) 555-0101?"));
        assertFalse(run.visibleTexts().toString(), run.visibleTexts().contains("Delete (312) 555-0102?"));
    }
}
