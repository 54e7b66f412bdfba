/*
 * Hosts a WebView that loads a URL from its arguments, in one of two modes fixed when the view is
 * created. Signup mode uses its own WebViewClient, a chrome client, a JavaScript bridge named
 * Android and a click handler on an image; plain mode uses a different client. Both modes enable
 * JavaScript and DOM storage. The static helpers take the fragment as a parameter: showErrorState
 * swaps between the page and an error layout, and parseUri splits a URL. Every instance method
 * that touches the web view needs onCreateView to have run first.
 */
package com.obnedor.line2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import com.obnedor.line2.signup.PendoSignUpCallback;
import com.obnedor.line2.util.FileLogger;

import com.obnedor.line2.v4.AuthToken;
import app.database.ClickDispatcher;
import app.database.SettingsHost;
import app.database.SignupAppTokenCallback;
import app.database.SignupPasswordCallback;
import com.obnedor.line2.model.UrlInfo;
import app.push.NetworkStateReceiver;

public class WebViewFragment extends Fragment {
    public static boolean fromSignup = false;
    private WebView webView;
    ProgressBar progressBar;
    private String url;
    SettingsHost host;
    /**
     * These are the localStorage keys that readPasscode and readSubscriptionAuth read back from
     * the loaded page.
     */
    String passcodeKey = "iap_user_passcode";
    String subscriptionAuthKey = "iap-user-subscription-auth";
    String prospectIdKey = "ProspectPublicId";
    private LinearLayout errorLayout;
    /**
     * Set in onCreateView only when in signup mode and online; reloadIfSubscribed later resets it
     * from connectivity alone.
     */
    boolean isSubscribed = false;
    boolean signupMode = false;

    public final void readSubscriptionAuth(final AuthToken callback) {
        // evaluateJavascript hands the callback the JSON encoding of the result. A stored string
        // arrives wrapped in quotes, and a missing key arrives as the text null. The call must run
        // on the UI thread.
        final String javascript = "javascript:window" + ".localStorage.getItem('" + this.subscriptionAuthKey + "')";
        this.webView.evaluateJavascript(javascript, new SignupAppTokenCallback(callback));
    }

    public final void readPasscode(final PendoSignUpCallback callback) {
        // Same read as readSubscriptionAuth, for the passcode key, with the result delivered
        // through SignupPasswordCallback.
        final String javascript = "javascript:window" + ".localStorage.getItem('" + this.passcodeKey + "')";
        this.webView.evaluateJavascript(javascript, new SignupPasswordCallback(callback));
    }

    static void showErrorState(final WebViewFragment webViewFragment, final int n, final String s) {
        webViewFragment.getClass();
        FileLogger.logError("SIGNUP_WEBVIEW onReceivedError description is ::" + s + "\n errorCode is::" + n);
        boolean b = false;
        // The codes -2, -6 and -8 are WebViewClient's host-lookup, connect and timeout errors.
        // Only these show the error layout; any other code shows the page again.
        if (n == -2 || n == -6 || n == -8) {
            b = true;
        }
        if (b) {
            webViewFragment.errorLayout.setVisibility(0);
            webViewFragment.webView.setVisibility(8);
        } else {
            webViewFragment.errorLayout.setVisibility(8);
            webViewFragment.webView.setVisibility(0);
        }
    }

    static UrlInfo parseUri(final WebViewFragment webViewFragment, final String s) {
        webViewFragment.getClass();
        // Uri.parse does no validation. Scheme, host or path come back null when the string lacks
        // them; for example, a mailto: URI has no host.
        final Uri parse = Uri.parse(s);
        final String scheme = parse.getScheme();
        final String host = parse.getHost();
        final String path = parse.getPath();
        FileLogger.logWarning("SIGNUP_WEBVIEW uri is:" + parse + "\n scheme" + scheme + "\n host" + host + "\n path" + path);
        return new UrlInfo(scheme, host, path);
    }

    @Override
    public final void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // host stays null when the activity is not a SettingsHost.
        if (this.requireActivity() instanceof SettingsHost) {
            this.host = (SettingsHost) this.requireActivity();
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, url stays null, signupMode stays false and the static fromSignup
        // keeps whatever value it already had.
        if (this.getArguments() != null) {
            this.url = this.getArguments().getString("webViewUrl");
            // Also written to a static field; this fragment's own views use its signupMode.
            WebViewFragment.fromSignup = this.getArguments().getBoolean("isFromSignup", false);
            this.signupMode = this.getArguments().getBoolean("isFromSignup", false);
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The web view, progress bar and error layout fields stay null until this runs, which is
        // why the other methods depend on it.
        final View inflate = layoutInflater.inflate(2131427505, viewGroup, false);
        this.progressBar = (ProgressBar)inflate.findViewById(2131231262);
        this.webView = (WebView)inflate.findViewById(2131231498);
        this.errorLayout = (LinearLayout)inflate.findViewById(2131231195);
        final ImageView imageView = (ImageView)inflate.findViewById(2131231274);
        if (this.signupMode) {
            this.signupMode = true;
            this.webView.setWebViewClient(new SignupWebViewClient(this));
            this.webView.setWebChromeClient(new EmptyWebChromeClient());
            imageView.setOnClickListener((View.OnClickListener)new ClickDispatcher(this, 1));
            this.requireContext();
            // Page scripts can reach this bridge as window.Android.
            this.webView.addJavascriptInterface((Object)new Line2Constants(), "Android");
        }
        else {
            this.signupMode = false;
            this.webView.setWebViewClient(new com.obnedor.line2.WebViewFragmentClient(this));
        }
        // These settings are applied after the client is chosen, in both modes; script may not
        // open windows automatically.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        this.webView.getSettings().setDomStorageEnabled(true);
        // Outside signup mode this is false until reloadIfSubscribed runs.
        this.isSubscribed = (this.signupMode && NetworkStateReceiver.getInstance().isConnected());
        this.webView.loadUrl(this.url);
        return inflate;
    }

    public final boolean canHandleBack() {
        // Back is not handled before a page has loaded or on account-info pages.
        return this.webView != null && this.webView.getUrl() != null && !this.webView.getUrl().contains("/account-info") && this.webView.canGoBack();
    }

    public final void reloadIfSubscribed() {
        // A reload happens only when online and the error layout is visible, which is the state
        // showErrorState leaves after a network error. It uses the URL the WebView last reported.
        this.isSubscribed = NetworkStateReceiver.getInstance().isConnected();
        if (this.isSubscribed && this.errorLayout.getVisibility() == 0) {
            final String url = this.webView.getUrl();
            FileLogger.logWarning("SIGNUP_WEBVIEW current loaded URL" + url);
            this.webView.loadUrl(url);
            this.errorLayout.setVisibility(8);
            this.webView.setVisibility(0);
        }
    }

    public final WebView getWebView() {
        // Returns null before onCreateView has run.
        return this.webView;
    }

    public final void sendOtp(final String str) {
        // Must run after a page is loaded that defines sendRetrievedOTP. The result is ignored
        // because no callback is passed.
        FileLogger.logWarning("SIGNUP_WEBVIEW setOtpToWebElement called::");
        // The OTP is passed as a quoted JavaScript string literal
        this.webView.evaluateJavascript("javascript: sendRetrievedOTP(" + JSONObject.quote(str) + ")", null);
    }
}
