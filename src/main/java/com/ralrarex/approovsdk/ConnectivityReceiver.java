package com.ralrarex.approovsdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Records whether connectivity has changed since the last consumeChange() call; the flag is
 * polled, not pushed.
 */
class ConnectivityReceiver
    extends BroadcastReceiver
{
    /// The owner of the Broadcast Receiver
    final AndroidPlatform owner;

    /// Trigger if the connectivity changed
    private boolean changed = false;

    /**
     * Initialises a new instance of the {@link ConnectivityReceiver} class.
     *
     * @param owner  The owner of the Broadcast Receiver
     */
    ConnectivityReceiver(AndroidPlatform owner)
    {
        this.owner = owner;
    }

    /**
     * Consume a change in the connectivity.
     *
     * @return Boolean indicating whether a change in the connectivity has occurred.
     */
    boolean consumeChange()
    {
        // Reads and clears the flag in one step, so each change is reported only once. The two
        // steps are not atomic with respect to onReceive.
        boolean changed = this.changed;
        this.changed = false;
        return changed;
    }

    /**
     * Handles network connectivity change events. Uses the Connectivity Manager
     * if the network state permission is granted, otherwise the network info
     * in the intent extras.
     *
     * @param context   The Broadcast Receiver's execution context.
     * @param intent    The intent containing the action being broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        NetworkInfo networkInfo;
        // The permission is checked on the owner's application context, not on the context passed
        // to onReceive.
        if (owner.context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            owner.logger.report(LogEvent.DLE_CONN_CHANGE_PERM_GRANTED);
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return;
            networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only a currently connected active network counts as a change; disconnect events are
            // ignored on this path.
            if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED)
                return;
        }
        else
        {
            owner.logger.report(LogEvent.DLE_CONN_CHANGE_PERM_DENIED);
            Bundle extras = intent.getExtras();
            if (extras == null)
                return;
            // Without the permission, the receiver falls back to the NetworkInfo carried in the
            // broadcast extras, and drops anything of another type.
            Object ni = extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni == null || !(ni instanceof NetworkInfo))
                return;
            networkInfo = (NetworkInfo)ni;
            NetworkInfo.State state = networkInfo.getState();
            // Accepts a CONNECTED state, or a DISCONNECTED state whose type name is "VPN"; every
            // other event is dropped.
            if (!(state == NetworkInfo.State.DISCONNECTED && networkInfo.getTypeName().equals("VPN")) && state != NetworkInfo.State.CONNECTED)
                return;
        }

        // Record that the network state has changed.
        changed = true;
    }
}
