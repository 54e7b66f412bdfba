/*
 * Passes the device straight to AudioManager.setCommunicationDevice; CallAudioManager calls it
 * while holding the manager's lock.
 */
package com.obnedor.line2.util;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public final class CommunicationDeviceSetter {
    public static void setCommunicationDevice(final AudioManager am,final AudioDeviceInfo communicationDevice) {
        am.setCommunicationDevice(communicationDevice);
    }
}
