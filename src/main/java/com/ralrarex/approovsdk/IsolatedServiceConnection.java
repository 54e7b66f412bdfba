/*
 * Receives the binding callbacks for the isolated file-search service and records them in the
 * owning AttestationCallback. On connect it stores the service proxy and sets bound; on disconnect
 * it clears bound. ajc_ifs waits on that flag, up to ten 25 ms sleeps, after starting the bind.
 */
package com.ralrarex.approovsdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ralrarex.approovsdk.isoproc.IIsolatedService;

class IsolatedServiceConnection implements ServiceConnection {
    private final AttestationCallback owner;

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        owner.service = IIsolatedService.Stub.asInterface(service);
        owner.bound = true;
        Log.i("Approov", new StringBuilder().append("Isolated service bound: ").append(className.flattenToShortString()).toString());
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The stale proxy stays in service; ajc_ifs only calls it while bound is true.
        owner.bound = false;
        Log.i("Approov", new StringBuilder().append("Isolated service unbound: ").append(className.flattenToShortString()).toString());
    }

    IsolatedServiceConnection(AttestationCallback parent) {
        this.owner = parent;
    }
}
