/*
 * Process-wide receiver for connectivity-change broadcasts that tracks whether a network is
 * connected and whether it is Wi-Fi. getInstance lazily creates, registers and primes it. Each
 * broadcast refreshes both flags and restarts a one-second ConnectivityDelayTimer, so a burst of
 * broadcasts yields one NetworkChangedEvent, posted one second after the last one.
 */
package app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.FileLogger;

public final class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Pending debounce timer, or null. It is set in onReceive and cleared by
     * ConnectivityDelayTimer.onFinish.
     */
    CountDownTimer delayTimer;
    private static volatile NetworkStateReceiver instance = null;
    boolean connected;
    private boolean onWifi;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            return;
        }

        this.updateNetworkStatus(context);
        // Cancelling the earlier timer is what collapses rapid changes into a single event.
        if (this.delayTimer != null) {
            this.delayTimer.cancel();
            this.delayTimer = null;
        }

        this.delayTimer = new ConnectivityDelayTimer(this);
        this.delayTimer.start();
    }

    private NetworkStateReceiver() {
        super();
        this.connected = false;
        this.onWifi = false;
    }

    public static NetworkStateReceiver getInstance() {
        if (instance == null) {
            // Double-checked locking; because instance is volatile, other threads see a fully
            // built object.
            synchronized (NetworkStateReceiver.class) {
                if (instance == null) {
                    instance = new NetworkStateReceiver();

                    // On API 33 and above, the registerReceiver overload that takes a flags
                    // argument is used; older versions use the two-argument form.
                    if (Build.VERSION.SDK_INT >= 33) {
                       Line2App.getInstance().registerReceiver(NetworkStateReceiver.instance, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), 2);
                    }
                    else {
                        Line2App.getInstance().registerReceiver(NetworkStateReceiver.instance, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    }

                    // Primed at once, so isConnected and isOnWifi are correct before the first
                    // broadcast arrives.
                    NetworkStateReceiver.instance.updateNetworkStatus(Line2App.getInstance());
                }
            }
        }

        return NetworkStateReceiver.instance;
    }

    public final void updateNetworkStatus(Context context) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkinfo = cm.getActiveNetworkInfo();
      if (networkinfo == null) {
         connected = false;
         onWifi = false;
      }
      else {
         connected = networkinfo.isConnectedOrConnecting();
         int networkType = networkinfo.getType();
         // Types 1 and 9 count as Wi-Fi. Any other type, or no active network, leaves onWifi
         // false.
         onWifi = 1 == networkType || 9 == networkType;
      }
   }

    public final boolean isConnected() {
        return connected;
    }

    public final boolean isOnWifi() {
        return onWifi;
    }

    public final void logNetworkStatus() {
      String status = "Startup Network Status: no network connection detected";

      // The message picks one of three states, and onWifi is consulted only when connected is
      // true.
      if(connected) {
        if(onWifi) {
          status = "Startup Network Status: connected to WIFI";
        } else {
          status = "Startup Network Status: connected to cellular data";
        }
    }

      FileLogger.logWarning(status);
    }
}
