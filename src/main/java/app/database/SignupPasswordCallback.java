/*
 * ValueCallback that takes a string from a WebView, strips its double quotes and stores it in
 * AppPreferences under "Signup Password". It then calls the listener's onComplete. For example
 * "\"xyz\"" is stored as xyz.
 */
package app.database;

import android.webkit.ValueCallback;

import com.obnedor.line2.WebViewFragment;
import com.obnedor.line2.signup.PendoSignUpCallback;
import com.obnedor.line2.util.FileLogger;

public final class SignupPasswordCallback implements ValueCallback {
    public final ActionCallback listener;

    public SignupPasswordCallback(PendoSignUpCallback callback){
       this.listener = callback;
   }

    @Override
    public final void onReceiveValue(Object value){
        ActionCallback callback = this.listener;
        // A non-String value throws ClassCastException, and null throws at replace.
        String password = (String)value;
        boolean fromSignup = WebViewFragment.fromSignup;
        FileLogger.logWarning("SIGNUP_WEBVIEW retrieved Password");
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.saveString("Signup Password", password.replace("\"", ""));
        // Runs after the save, so the listener sees the stored value.
        callback.onComplete();
    }
}
