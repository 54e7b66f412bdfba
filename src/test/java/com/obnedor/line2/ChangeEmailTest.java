package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Line2Backend;
import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.settings.ChangeEmailView;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 13: change the account's e-mail in the Settings tab (an invalid one is refused); the backend then holds it and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emailReachesBackend() {
        AppRun run = AppRun.logIn("5551230001", "password1");
        ((TabLayout) run.current.findViewById(R.id.bottomBar)).getTabAt(4).select();
        run.settle();
        run.tap("Account");
        run.tap("+1 555-123-0001");
        run.tap("E-mail address");
        ChangeEmailView email = run.views(ChangeEmailView.class).get(0);
        email.getCurrentEmailField().setText("password1");
        email.getSubmitButton().performClick();
        run.settle();
        email.getNewEmailField().setText("ann.example.com");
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
        Object line = ((Map<String, Object>) ReflectionHelpers.getField(backend, "lines")).get("5551230001");
        assertEquals("ann@example.org", ReflectionHelpers.getField(line, "email"));
        run.current.onBackPressed(); // the line's settings show what they held when opened: open them again
        run.settle();
        run.tap("+1 555-123-0001");
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("ann@example.org"));
    }
}
