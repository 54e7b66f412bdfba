/*
 * Marks the second line suspended on the backend and lists a monthly plan through BillingClient's
 * test product hook before log-in. The app then opens AccountRenewalActivity, which must show the
 * store price. Pressing renew with no purchase made must leave the backend flag true and the
 * renewal screen current.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A suspended account opens renewal at log-in, shows the store's plan, and the unpaid purchase leaves it suspended. */
@RunWith(RobolectricTestRunner.class)
public class RenewalTest extends BackendTest {
    @Test
    public void unpaidRenewalKeepsAccountSuspended() {
        // "P1M" is an ISO 8601 one-month period, which the screen shows as "/month".
        BillingClient.setTestProduct("line2basic", "$9.99", "P1M"); // the store lists the plan (no purchase)
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        // Set before log-in so the account is already suspended when the app checks it.
        ReflectionHelpers.setField(lines.get("3125550102"), "suspended", true);
        AppRun run = AppRun.logIn("3125550102", "password2");
        run.follow(AccountRenewalActivity.class);
        for (int i = 0; i < 5; i++) run.settle();
        assertTrue("renewal shown, got " + run.current, run.current instanceof AccountRenewalActivity);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("$9.99/month"));
        run.current.findViewById(R.id.account_renew_button).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        // The flag is read back from the backend, so the test sees what the server kept after the
        // renew press.
        assertTrue((Boolean) ReflectionHelpers.getField(lines.get("3125550102"), "suspended"));
        assertTrue(run.current instanceof AccountRenewalActivity);
    }
}
