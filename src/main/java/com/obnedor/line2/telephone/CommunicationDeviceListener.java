/*
 * Audio-manager listener that resets the held InCallFragment's audio selection on every
 * communication-device change; the new device passed in is not used.
 */
package com.obnedor.line2.telephone;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public final class CommunicationDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
    public final InCallFragment fragment;

    public CommunicationDeviceListener(final InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommunicationDeviceChanged(final AudioDeviceInfo device) {
        InCallFragment.resetAudioSelection(fragment);
    }
}
