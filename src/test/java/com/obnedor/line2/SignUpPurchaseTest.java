/*
 * Sets a completed test purchase in BillingClient before each test so the funnel's subscribe step
 * gets a receipt, and clears it after. The test reuses SignUpTest's path up to the subscribe
 * request. It then checks two things: the number the backend recorded as the prospect now has a
 * line, and sign-up reached its completed screen.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import backend.Line2Backend;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obnedor.line2.signup.SignupCompletedActivity;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** With a purchase the test itself sets, the receipt provisions the funnel's number on the backend and sign-up completes. */
@RunWith(RobolectricTestRunner.class)
public class SignUpPurchaseTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
        // The receipt is a purchase JSON with purchaseState 1, the billing library's purchased
        // state, plus a signature string.
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"line2basic\",\"purchaseToken\":\"tok-1\",\"purchaseState\":1}", "sig"));
    }

    @After
    public void stopBackend() {
        // The purchase is static in BillingClient, so it is cleared here or it would reach later
        // tests.
        BillingClient.setTestPurchase(null);
        backend.stop();
    }

    @Test
    public void testPurchaseProvisionsAccount() {
        AppRun run = SignUpTest.subscribeFromFunnel();
        for (int i = 0; i < 5; i++) run.settle();
        run.follow(SignupCompletedActivity.class);
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        String prospect = ReflectionHelpers.getField(backend, "prospect");
        // The message lists the backend's line keys next to the prospect number, to show what was
        // provisioned when the check fails.
        assertTrue(lines.keySet() + " holds " + prospect, lines.containsKey(prospect));
        assertTrue("sign-up completed, got " + run.current, run.current instanceof SignupCompletedActivity);
    }
}
