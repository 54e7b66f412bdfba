/*
 * Publishes the Google sign-in API key "Auth.GOOGLE_SIGN_IN_API", whose clients come from
 * SignInClientBuilder and take GoogleSignInOptions.
 */
package signin;

import api.ClientKey;
import api.EventKey;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInApi
{
    @NonNull
    public static final EventKey<GoogleSignInOptions> signInApi;

    static {
        new ClientKey<>();
        ClientKey clientKey = new ClientKey<>();
        new AuthClientBuilder();
        // This builder is the one signInApi stores for making clients.
        SignInClientBuilder builder = new SignInClientBuilder();
        // Reading the proxy API makes sure ProxyApi is initialized first.
        EventKey<NoOptions> proxyApi = ProxyApi.proxyApi;
        signInApi = new EventKey<>("Auth.GOOGLE_SIGN_IN_API", builder, clientKey);
    }
}
