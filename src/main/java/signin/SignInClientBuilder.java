/*
 * Client builder for the Google sign-in API that reports no implied scopes. It casts the options
 * to GoogleSignInOptions and creates a GoogleSignInClient.
 */
package signin;

import api.AbstractClientBuilder;
import api.Client;
import api.OnConnectionFailedListener;
import api.SimNumberUtils;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;

import googlesignin.GoogleSignInClient;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Collections;
import java.util.List;

final class SignInClientBuilder extends AbstractClientBuilder
{

    SignInClientBuilder()
    {
    }

    public final List getImpliedScopes()
    {
        // Returns the shared immutable empty list, so any attempt to add scopes to it throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    public final Client buildClient(Context context, Looper looper, ClientSettings clientsettings, Object obj, SimNumberUtils simnumberutils, OnConnectionFailedListener onconnectionfailedlistener)
    {
        // An obj that is not GoogleSignInOptions throws ClassCastException here.
        return new GoogleSignInClient(context, looper, clientsettings, (GoogleSignInOptions)obj, simnumberutils, onconnectionfailedlistener);
    }
}
