/*
 * Listens for the system headset plug broadcast and turns each one into a HeadsetStateChangedEvent
 * on the app event bus. register installs one shared receiver on the application context, and
 * onReceive reports whether the state extra equals 1.
 */
package com.obnedor.line2.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.HeadsetStateChangedEvent;

public final class HeadsetPlugReceiver extends BroadcastReceiver {
   private static volatile HeadsetPlugReceiver instance = null;

   private HeadsetPlugReceiver() {
   }

   public static void register() {
      // Double-checked locking on the volatile field ensures only one receiver is registered even
      // with concurrent callers.
      if (instance == null) {
         synchronized(HeadsetPlugReceiver.class) {
            if (instance == null) {
               instance = new HeadsetPlugReceiver();
               // From API 33 the overload taking an export flag is used.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                  Line2App.getInstance().registerReceiver(instance, new IntentFilter("android.intent.action.HEADSET_PLUG"), Context.RECEIVER_EXPORTED);
               } else {
                  Line2App.getInstance().registerReceiver(instance, new IntentFilter("android.intent.action.HEADSET_PLUG"));
               }
            }
         }
      }

   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
         // A missing state extra defaults to -1 and reads as false.
         boolean isFirstHalfOfPlug = intent.getIntExtra("state", -1) == 1;
         int hasMicrophone = intent.getIntExtra("microphone", -1);
         Line2App.postEvent(new HeadsetStateChangedEvent(isFirstHalfOfPlug));
      }

   }
}
