/*
 * Audio device callback that holds the player fragment. On any device change it asks the
 * fragment's activity to rebuild its options menu, so the output choices shown match the devices
 * present.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

/**
 * Redraws the voicemail player's options menu (the audio output choices) when an audio device is
 * connected or disconnected.
 */
final class AudioDeviceChangeCallback extends AudioDeviceCallback {
    final VoicemailPlayerFragment fragment;

    AudioDeviceChangeCallback(VoicemailPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        super.onAudioDevicesAdded(addedDevices);
        Activity activity = this.fragment.getActivity();
        // The fragment may be detached when the callback fires, which leaves getActivity() null;
        // then nothing is redrawn.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        super.onAudioDevicesRemoved(removedDevices);
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
