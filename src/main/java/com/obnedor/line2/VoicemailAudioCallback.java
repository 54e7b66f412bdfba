/*
 * Redraws the voicemail list whenever audio devices are added or removed, so the rows reflect the
 * current device set. While the fragment's voicemailAdapter is null, a device change is ignored.
 */
package com.obnedor.line2;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

final class VoicemailAudioCallback extends AudioDeviceCallback {
   final VoicemailFragment fragment;

   VoicemailAudioCallback(VoicemailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
      super.onAudioDevicesAdded(devices);
      // A change that arrives before the adapter exists is dropped, not kept for later.
      if (this.fragment.voicemailAdapter != null) {
         this.fragment.voicemailAdapter.notifyDataSetChanged();
      }

   }

   @Override
   public final void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
      super.onAudioDevicesRemoved(devices);
      if (this.fragment.voicemailAdapter != null) {
         this.fragment.voicemailAdapter.notifyDataSetChanged();
      }

   }
}
