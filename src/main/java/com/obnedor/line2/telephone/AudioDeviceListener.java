/*
 * Audio device callback tied to an InCallFragment. When devices are added, it routes communication
 * audio to the first added device of type 26 or 7 through the app's CallAudioManager. Otherwise,
 * as on any removal, it asks the fragment to refresh its audio controls.
 */
package com.obnedor.line2.telephone;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.CallAudioManager;

final class AudioDeviceListener extends AudioDeviceCallback {
   final InCallFragment inCallFragment;

   AudioDeviceListener(InCallFragment inCallFragment) {
      this.inCallFragment = inCallFragment;
   }

   public final void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
      super.onAudioDevicesAdded(devices);

      for(int index = 0; index < devices.length; ++index) {
         AudioDeviceInfo device = devices[index];
         // Only the first matching device counts. With a CallAudioManager it becomes the
         // communication device and the method returns without refreshing. Without one, the loop
         // ends and the controls are refreshed instead.
         if (device.getType() == 26 || device.getType() == 7) {
            CallAudioManager audioManager = NumberManager.getInstance().getAudioHelper();
            if (audioManager != null) {
               audioManager.setCommunicationDevice(device);
               return;
            }
            break;
         }
      }

      this.inCallFragment.refreshAudioControls();
   }

   public final void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
      super.onAudioDevicesRemoved(devices);
      this.inCallFragment.refreshAudioControls();
   }
}
