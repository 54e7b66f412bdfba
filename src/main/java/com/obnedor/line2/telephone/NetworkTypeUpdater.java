/*
 * Runnable that keeps the softphone's network type in line with the connection
 * NetworkStateReceiver reports. It runs only when CallManager is ready and picks None, Wifi or
 * Cellular. It acts only if CallManager.currentNetworkType differs, by logging the old and new
 * names, calling setMobileNetwork with 0, 1 or 2, and storing the new type. Losing the connection
 * also ends the call held in mIncomingCall.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.util.FileLogger;

import app.push.NetworkStateReceiver;

final class NetworkTypeUpdater implements Runnable {
   final CallManager callManager;

   NetworkTypeUpdater(CallManager callManager) {
      this.callManager = callManager;
   }

   public final void run() {
      NetworkStateReceiver networkState = NetworkStateReceiver.getInstance();
      if (this.callManager.isReady()) {
         NetworkType newType;
         if (!networkState.isConnected()) {
            // A stored type with ordinal 0 is left alone, so repeated disconnects log nothing; any
            // other ordinal switches to None.
            switch(this.callManager.currentNetworkType.ordinal()) {
            case 0:
               break;
            default:
               newType = NetworkType.None;
               FileLogger.logWarning(new StringBuilder("Setting softphone network type - old: ").append(this.callManager.currentNetworkType.name()).append(" new: ").append("None").toString());
               this.callManager.softphone.setMobileNetwork(0);
               this.callManager.currentNetworkType = newType;
               // An incoming call is ended through endVoipCall only on the switch to None.
               if (this.callManager.mIncomingCall != null) {
                  CallManager manager = this.callManager;
                  manager.endVoipCall(manager.mIncomingCall);
               }
            }
         } else {
            String prefix;
            // Wifi is checked first, so a connection that is not Wifi counts as Cellular.
            if (networkState.isOnWifi()) {
               // Ordinal 1 skips the update. For example, a stored Cellular with Wifi connected
               // logs "old: Cellular new: Wifi" and sets network 1.
               switch(this.callManager.currentNetworkType.ordinal()) {
               case 1:
                  break;
               default:
                  newType = NetworkType.Wifi;
                  prefix = "Setting softphone network type - old: ";
                  String oldName = this.callManager.currentNetworkType.name();
                  String separator = " new: ";
                  String newName = "Wifi";
                  FileLogger.logWarning(new StringBuilder(prefix).append(oldName).append(separator).append(newName).toString());
                  this.callManager.softphone.setMobileNetwork(1);
                  this.callManager.currentNetworkType = newType;
               }
            } else {
               // Ordinal 2 skips the update; any other stored type moves to Cellular with
               // setMobileNetwork(2).
               switch(this.callManager.currentNetworkType.ordinal()) {
               case 2:
                  break;
               default:
                  newType = NetworkType.Cellular;
                  prefix = "Setting softphone network type - old: ";
                  String oldName = this.callManager.currentNetworkType.name();
                  String separator = " new: ";
                  String newName = "Cellular";
                  FileLogger.logWarning(new StringBuilder(prefix).append(oldName).append(separator).append(newName).toString());
                  this.callManager.softphone.setMobileNetwork(2);
                  this.callManager.currentNetworkType = newType;
               }
            }
         }
      }

   }
}
