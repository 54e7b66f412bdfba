/*
 * Walks from LaunchActivity's Log in button to the login screen and exercises its form. A good
 * password reaches the main screen and registers the line, a wrong password or a missing field is
 * refused, and a number with a #-suffix fills the extension field. Every test starts with
 * openLogin; form pulls the LoginFormView2 out of the activity's first fragment by reflection, and
 * typeAndSubmit fills it and allows ten settle passes for the request.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.obnedor.line2.util.LoginFormView2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Log in from the welcome screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTest {
    private AppRun openLogin() {
        AppRun run = AppRun.launch(LaunchActivity.class);
        // Any Button whose label reads Log in in any case is clicked; plain TextViews with that
        // text are skipped.
        for (TextView v : run.views(TextView.class)) {
            if (v instanceof Button && v.getText().toString().equalsIgnoreCase("Log in")) v.performClick();
        }
        run.settle();
        run.follow(LoginActivity.class);
        assertTrue("login screen shown, got " + run.current, run.current instanceof LoginActivity);
        return run;
    }

    private static LoginFormView2 form(AppRun run) {
        // This assumes the login fragment is the first one the activity's fragment manager holds.
        LoginFragment fragment = (LoginFragment) ((LoginActivity) run.current).getSupportFragmentManager().getFragments().get(0);
        return ReflectionHelpers.getField(fragment, "form");
    }

    private static void typeAndSubmit(AppRun run, String number, String password) {
        LoginFormView2 form = form(run);
        form.getUsernameField().setText(number);
        form.getConfirmField().setText(password);
        run.settle();
        // The button is clicked only when the form has enabled it, so refused input reaches the
        // test's own assertions instead of failing here.
        if (form.getSubmitButton().isEnabled()) form.getSubmitButton().performClick();
        for (int i = 0; i < 10; i++) run.settle();
    }

    @Test
    public void goodPasswordReachesMainScreen() {
        AppRun run = openLogin();
        typeAndSubmit(run, "3125550101", "password1");
        run.follow(Line2Activity.class);
        assertTrue("main screen shown, got " + run.current, run.current instanceof Line2Activity);
        // NumberManager stores the number with a leading 1, so the ten digits typed are looked up
        // as the eleven-digit form.
        assertTrue(NumberManager.getInstance().getNumbers().toString(), NumberManager.getInstance().getNumbers().contains("13125550101"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        AppRun run = openLogin();
        LoginFormView2 form = form(run);
        form.getUsernameField().setText("3125550101");
        run.settle();
        // With only the number filled, the submit button must be disabled.
        assertFalse("submit waits for a password", form.getSubmitButton().isEnabled());
        typeAndSubmit(run, "3125550101", "wrong");
        assertTrue(run.current instanceof LoginActivity);
        // A refused login leaves LoginActivity current and adds no number to NumberManager.
        assertTrue(NumberManager.getInstance().getNumbers().isEmpty());
    }

    @Test
    public void numberTypedWithItsExtensionFillsTheExtensionField() {
        AppRun run = openLogin();
        LoginFormView2 form = form(run);
        form.getUsernameField().setText("3125550101#22");
        // The privacy switch is clicked after the number is typed; the check then reads the field
        // returned by getPasswordField, which must hold the digits after #, here 22.
        form.getPrivacySwitch().performClick();
        run.settle();
        assertEquals("22", form.getPasswordField().getText().toString());
    }
}
