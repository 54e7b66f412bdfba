/*
 * Refreshes a RecentFragment's list whenever the platform reports audio devices added or removed,
 * calling notifyDataSetChanged on the fragment's adapter so its rows redraw.
 */
package com.obnedor.line2;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

final class AudioDeviceChangeCallback2 extends AudioDeviceCallback {
    final RecentFragment fragment;

    AudioDeviceChangeCallback2(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices){
        super.onAudioDevicesAdded(addedDevices);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices){
        super.onAudioDevicesRemoved(removedDevices);
        fragment.adapter.notifyDataSetChanged();
    }
}
