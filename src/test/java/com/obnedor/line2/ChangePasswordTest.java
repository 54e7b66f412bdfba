/*
 * Drives the two-step password form reached from Settings: the current password unlocks the
 * new-password fields, then the new value is typed twice and submitted. The test passes once the
 * backend's line entry holds exactly the new password.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;

import com.obnedor.line2.settings.ChangePasswordView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Change the password in the Settings tab; the backend then holds the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends BackendTest {
    @Test
    public void newPasswordReachesBackend() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Account");
        run.tap("(312) 555-0101");
        run.tap("Password");
        ChangePasswordView form = run.views(ChangePasswordView.class).get(0);
        form.getCurrentPasswordField().setText("password1");
        form.getSubmitButton().performClick();
        // Lets the first step finish so the new-password fields are ready before being filled.
        run.settle();
        form.getNewPasswordField().setText("secret77");
        form.getConfirmPasswordField().requestFocus();
        form.getConfirmPasswordField().setText("secret77");
        form.getSubmitButton().performClick();
        for (int i = 0; i < 5; i++) run.settle();
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        assertEquals("secret77", ReflectionHelpers.getField(lines.get("3125550101"), "password"));
    }
}
