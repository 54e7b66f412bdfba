/*
 * Static entry points that wrap wearable requests in call objects and hand each one to
 * apicaller.k.
 */
package wearable;

import apiinternal.ConnectionCallbacks;
import apiinternal.ListenerHolder;

import android.content.IntentFilter;

import com.google.android.gms.common.api.internal.A_2;

import wearapi.Listener;

public final class WearableCalls
{

    public static void addListener(A_2 apicaller, Listener listener)
    {
        apicaller.k(new AddListenerCall(apicaller, listener));
    }

    public static void sendMessage(A_2 apicaller, String nodeId, String path, byte data[])
    {
        apicaller.k(new SendMessageCall(apicaller, nodeId, path, data));
    }

    public static void addMessageListener(A_2 apicaller, Listener listener)
    {
        IntentFilter filters[] = new IntentFilter[1];
        // One filter for the message-received action with scheme "wear"; the "*" host and the null
        // port let any authority match.
        filters[0] = new IntentFilter("com.google.android.gms.wearable.MESSAGE_RECEIVED");
        filters[0].addDataScheme("wear");
        filters[0].addDataAuthority("*", null);
        // The listener is cast to ConnectionCallbacks for n, so it must implement that interface
        // or a ClassCastException is thrown.
        ListenerHolder listenerholder = apicaller.n((ConnectionCallbacks) listener);
        apicaller.k(new RegisterFilterCall(apicaller, listener, listenerholder, filters));
    }
}
