/*
 * Walks a fresh install from the launch screen into the sign-up web page, then plays the page's
 * part by hand. It triggers the app link the page would open and answers the two JavaScript
 * evaluations the app makes to read values from the page. With no test purchase set, the purchase
 * stays unpaid. The test checks that the backend gained no line for the chosen number and that no
 * error screen opened.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import com.obnedor.line2.signup.SignUpActivity;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Sign up from the welcome screen through the funnel page to the purchase, which the store leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends BackendTest {
    /** From the welcome screen to the funnel page, which, done with its steps, asks the app to subscribe. */
    static AppRun subscribeFromFunnel() {
        AppRun run = AppRun.launch(LaunchActivity.class);
        run.settle();
        run.tap("Next"); // shown once the backend's products are in
        run.follow(SignUpActivity.class);
        assertTrue("sign-up shown, got " + run.current, run.current instanceof SignUpActivity);
        WebView web = run.views(WebView.class).get(0);
        ShadowWebView page = Shadows.shadowOf(web);
        // The funnel must load from the local backend's port, so the page and its later requests
        // are tied to the running backend.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("http://127.0.0.1:8089/funnel/"));
        // The page's own link to the app, then what it keeps in localStorage: the password, then the app token.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "line2://signup/subscribe?ProspectPublicId=p1"));
        // Each answer is a JSON-encoded string, hence the inner quotes. The second call reaches
        // the callback of the evaluation the app makes after receiving the first, so the two
        // answers must come in this order.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"secret99\"");
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"app-token-1\"");
        for (int i = 0; i < 5; i++) run.settle();
        return run;
    }

    @Test
    public void unpaidPurchaseCreatesNoAccount() {
        AppRun run = subscribeFromFunnel();
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        String prospect = ReflectionHelpers.getField(backend, "prospect");
        assertTrue("the funnel picked a number", prospect != null);
        assertFalse("no account without payment", lines.containsKey(prospect));
        assertEquals(3, lines.size()); // the seeded lines only
        // subscribing is a private flag read by reflection. False means the purchase flow has
        // ended rather than still waiting on the store.
        assertFalse("purchase no longer in flight", (Boolean) ReflectionHelpers.getField(run.current, "subscribing"));
        assertTrue(run.current instanceof SignUpActivity);
        // No activity was queued to start, so no error screen was opened after the unpaid
        // purchase.
        assertNull("no error dialog", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
