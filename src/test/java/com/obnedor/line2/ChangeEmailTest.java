/*
 * Walks Settings to the line's e-mail form and drives it in two stages: an unlocking step, then
 * the new address typed twice. A malformed address is submitted first and must leave a field
 * error. A valid one must then land in the backend's line entry and appear on the reopened line
 * settings.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnedor.line2.settings.ChangeEmailView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Change the account's e-mail in the Settings tab (an invalid one is refused); the backend then holds it and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailTest extends BackendTest {
    @Test
    @SuppressWarnings("unchecked")
    public void emailReachesBackend() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Account");
        run.tap("(312) 555-0101");
        run.tap("E-mail address");
        ChangeEmailView email = run.views(ChangeEmailView.class).get(0);
        // The first step is passed with the line's password typed into this field.
        email.getCurrentEmailField().setText("password1");
        email.getSubmitButton().performClick();
        run.settle();
        // Lacks an @, so the form must refuse it with the message checked below.
        email.getNewEmailField().setText("ann.example.com");
        // Focus moves to the confirmation field before it is filled, matching the order a person
        // types in.
        email.getConfirmEmailField().requestFocus();
        email.getConfirmEmailField().setText("ann.example.com");
        email.getSubmitButton().performClick();
        run.settle();
        assertEquals("Please enter a valid e-mail address.", String.valueOf(email.getNewEmailField().getError()));
        email.getNewEmailField().setText("ann@example.org");
        email.getConfirmEmailField().requestFocus();
        email.getConfirmEmailField().setText("ann@example.org");
        email.getSubmitButton().performClick();
        for (int i = 0; i < 5; i++) run.settle();
        Object line = ((Map<String, Object>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
        assertEquals("ann@example.org", ReflectionHelpers.getField(line, "email"));
        run.current.onBackPressed(); // the line's settings show what they held when opened: open them again
        run.settle();
        run.tap("(312) 555-0101");
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("ann@example.org"));
    }
}
