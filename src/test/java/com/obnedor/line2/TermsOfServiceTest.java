/*
 * Opens the log-in screen from the launch screen and finds the text whose span carries the terms
 * link. It clicks that span directly, as a tap on the words would. It then checks that the log-in
 * activity shows a fragment tagged WebView and that the web view loaded the backend's terms URL.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The terms of service open from the welcome path's log-in screen, in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class TermsOfServiceTest extends BackendTest {
    @Test
    public void termsLinkOpensTerms() {
        AppRun run = AppRun.launch(LaunchActivity.class);
        for (TextView v : run.views(TextView.class)) {
            // Every Button whose text equals Log in, ignoring case, is clicked; more than one
            // match would click each.
            if (v instanceof Button && v.getText().toString().equalsIgnoreCase("Log in")) v.performClick();
        }
        run.settle();
        run.follow(LoginActivity.class);
        for (TextView v : run.views(TextView.class)) {
            if (v.getText() instanceof Spanned && v.getText().toString().contains("Terms of Service")) {
                Spanned text = (Spanned) v.getText();
                // Spans are looked up at the first character of the phrase. Any ClickableSpan
                // covering that character is found, and [0] throws if there is none.
                int at = text.toString().indexOf("Terms of Service");
                ((ClickableSpan[]) text.getSpans(at, at + 1, ClickableSpan.class))[0].onClick(v);
            }
        }
        run.settle();
        WebViewFragment page = (WebViewFragment) ((LoginActivity) run.current).getSupportFragmentManager().findFragmentByTag("WebView");
        assertTrue("terms page shown", page != null && page.isVisible());
        assertEquals("http://127.0.0.1:8089/web/terms", Shadows.shadowOf(run.views(WebView.class).get(0)).getLastLoadedUrl());
    }
}
