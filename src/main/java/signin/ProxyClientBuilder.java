/*
 * Client builder for the proxy API that creates a ProxyClientImpl from NoOptions and the
 * connection listeners.
 */
package signin;

import api.AbstractClientBuilder;
import api.Client;

import apiinternal.ConnectionCallbacks;
import apiinternal.OnConnectionFailedListener;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;

import proxy.ProxyClientImpl;

final class ProxyClientBuilder extends AbstractClientBuilder
{

    ProxyClientBuilder()
    {
    }

    public final Client buildClient(Context context, Looper looper, ClientSettings clientsettings, Object obj, ConnectionCallbacks connectioncallbacks, OnConnectionFailedListener onconnectionfailedlistener)
    {
        // obj must be a NoOptions, or the cast throws ClassCastException; the callbacks are passed
        // through unchanged.
        return new ProxyClientImpl(context, looper, clientsettings, (NoOptions)obj, connectioncallbacks, onconnectionfailedlistener);
    }
}
