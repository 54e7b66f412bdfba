/*
 * ValueCallback that takes a string from a WebView, strips its double quotes and stores it in
 * AppPreferences under "App Token", then signals the listener. A value arriving as "\"abc\"" is
 * stored as abc.
 */
package app.database;

import android.webkit.ValueCallback;

import com.obnedor.line2.WebViewFragment;
import com.obnedor.line2.util.FileLogger;

import com.obnedor.line2.v4.AuthToken;

public final class SignupAppTokenCallback implements ValueCallback{
    public final ActionCallback listener;

    public SignupAppTokenCallback(AuthToken callback) {
        this.listener = callback;
    }

    @Override
    public final void onReceiveValue(Object value){
        ActionCallback callback = this.listener;
        // A non-String value throws ClassCastException, and null throws at replace.
        String token = (String)value;
        boolean fromSignup = WebViewFragment.fromSignup;
        FileLogger.logWarning("SIGNUP_WEBVIEW retrieved Subscription App Token");
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.saveString("App Token", token.replace("\"", ""));
        // Runs after the save, so the listener can read the stored token.
        callback.onComplete();
    }
}
