/*
 * Client builder that casts the generic options object to AuthOptions and creates an
 * AuthSignInClient with the given context, looper, settings and listeners.
 */
package signin;

import api.AbstractClientBuilder;
import api.Client;
import api.OnConnectionFailedListener;
import api.SimNumberUtils;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;

import auth.AuthSignInClient;

final class AuthClientBuilder extends AbstractClientBuilder
{

    AuthClientBuilder()
    {
    }

    public final Client buildClient(Context context, Looper looper, ClientSettings clientsettings, Object obj, SimNumberUtils simnumberutils, OnConnectionFailedListener onconnectionfailedlistener)
    {
        // The cast requires obj to be an AuthOptions; any other type throws ClassCastException
        // before a client is made.
        return new AuthSignInClient(context, looper, clientsettings, (AuthOptions)obj, simnumberutils, onconnectionfailedlistener);
    }
}
