/*
 * Wraps the system AudioManager for call audio. Construction switches to communication mode and
 * raises the call stream to its maximum volume. Each other method forwards to AudioManager while
 * holding its monitor, and logs the request or result through FileLogger. Callers use it to
 * register device callbacks and communication-device listeners, to list and pick the device that
 * carries call audio, and to query ringer mode, volumes, speakerphone, wired headset and audio
 * focus. The AudioManager is the only state and also the lock, so calls made through this wrapper
 * on different threads run one at a time.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.obnedor.line2.Line2App;

import java.util.List;
import java.util.concurrent.Executor;

public final class CallAudioManager {
    /**
     * Obtained from the application context and used as the monitor in every method below; it is
     * final, so the lock object never changes.
     */
    private final AudioManager audioManager;

    /**
     * Each construction has side effects: it sets MODE_IN_COMMUNICATION, raises the chosen stream
     * to its maximum and, on Android 12 or newer, registers a new mode listener. Creating several
     * instances repeats all three steps.
     */
    public CallAudioManager() {
        audioManager = (AudioManager)Line2App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // When DeviceQuirks.speakerMode is set, call audio is treated as the music stream, so that
        // stream gets the maximum volume.
        int streamType = DeviceQuirks.speakerMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        // Any exception from setting or reading the volume is printed and swallowed, so
        // construction still reaches the listener registration.
        try {
            // Flags 0 shows no volume UI. The index is the stream's own maximum: if
            // getStreamMaxVolume returns 15, the volume is set to 15.
            audioManager.setStreamVolume(streamType, audioManager.getStreamMaxVolume(streamType), 0);
            FileLogger.logWarning("LOW_VOLUME_TRACK Line2AudioManager.Set MAX volume"
                    + audioManager.getStreamMaxVolume(streamType));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // addOnModeChangedListener exists only from API level 31, so older releases skip it; its
        // callbacks run on the app's main-thread executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.addOnModeChangedListener(ContextCompat.getMainExecutor(Line2App.getInstance()), new AudioModeChangeListener());
        }
    }

    public void registerAudioDeviceCallback(AudioDeviceCallback deviceCallback) {
        FileLogger.logDebug("Line2AudioManager.registerAudioDeviceCallback()...");
        // The null handler makes the platform deliver device callbacks on the main looper.
        synchronized (audioManager) {
            audioManager.registerAudioDeviceCallback(deviceCallback, null);;
        }
    }

    public void unregisterAudioDeviceCallback(AudioDeviceCallback deviceCallback) {
        FileLogger.logDebug("Line2AudioManager.unregisterAudioDeviceCallback()...");
        synchronized (audioManager) {
            audioManager.unregisterAudioDeviceCallback(deviceCallback);;
        }
    }

    /**
     * This method and the communication-device methods below use AudioManager APIs added in API
     * level 31, and no version check is made here, so callers must run on that level or newer.
     */
    public void addCommunicationDeviceListener(Executor executor, AudioManager.OnCommunicationDeviceChangedListener listener) {
        FileLogger.logDebug("Line2AudioManager.addOnCommunicationDeviceChangedLister()...");
        synchronized (audioManager) {
            audioManager.addOnCommunicationDeviceChangedListener(executor, listener);
        }
    }

    public void removeCommunicationDeviceListener(AudioManager.OnCommunicationDeviceChangedListener listener) {
        FileLogger.logDebug("Line2AudioManager.removeOnCommunicationDeviceChangedListener()...");
        synchronized (audioManager) {
            audioManager.removeOnCommunicationDeviceChangedListener(listener);
        }
    }

    /**
     * Returns the platform list as given, after logging its size and, when it is not empty, each
     * device's type code.
     */
    public List<AudioDeviceInfo> getAvailableCommunicationDevices() {
        synchronized (audioManager) {
            List<AudioDeviceInfo> deviceInfos = audioManager.getAvailableCommunicationDevices();
            String logStr = "Line2AudioManager.getAvailableCommunicationDevices() - numDevices:" + deviceInfos.size();
            FileLogger.logDebug(logStr);
            // The guard matters, because on an empty list deleteCharAt would remove the colon
            // rather than a trailing comma.
            if (!deviceInfos.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("Device Types Available:");
                for (AudioDeviceInfo deviceInfo : deviceInfos) {
                    sb.append(deviceInfo.getType()).append(",");
                }
                // Drops the trailing comma; for types 2 and 7 the log reads "Device Types
                // Available:2,7".
                sb.deleteCharAt(sb.length() - 1);
                logStr = sb.toString();
                FileLogger.logDebug(logStr);
            }
            return deviceInfos;
        }
    }

    /**
     * Returns null when no communication device is set; both outcomes are logged before returning.
     */
    public AudioDeviceInfo getCommunicationDevice() {
        String logStr;
        synchronized (audioManager) {
            AudioDeviceInfo deviceInfo = audioManager.getCommunicationDevice();
            if (deviceInfo != null) {
                logStr = "Line2AudioManager.getCommunicationDevice() - type:" + deviceInfo.getType();
                FileLogger.logDebug(logStr);
            }
            else {
                logStr = "Line2AudioManager.getCommunicationDevice() returned null";
                FileLogger.logDebug(logStr);
            }
            return deviceInfo;
        }
    }

    /**
     * deviceInfo must be non-null, because getType is read for the log before the lock and outside
     * the try, so a null throws straight to the caller.
     */
    public void setCommunicationDevice(AudioDeviceInfo deviceInfo) {
        String logStr = "Line2AudioManager.setCommunicationDevice() - type:" + deviceInfo.getType();
        FileLogger.logDebug(logStr);
        synchronized (audioManager) {
            try {
                // Exceptions from the platform call are logged and swallowed, so the caller gets
                // no sign that the device was not applied.
                CommunicationDeviceSetter.setCommunicationDevice(audioManager, deviceInfo);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
                FileLogger.logError("setCommunicationDevice IllegalArgumentException" + e.getMessage());
            }
            catch (Exception e) {
                e.printStackTrace();
                FileLogger.logError("setCommunicationDevice Exception" + e.getMessage());
            }
        }
    }

    public void clearCommunicationDevice() {
        FileLogger.logDebug("Line2AudioManager.clearCommunicationDevice()...");
        synchronized (audioManager) {
            audioManager.clearCommunicationDevice();
        }
    }

    public int getAudioMode() {
        synchronized (audioManager) {
            int audioMode = audioManager.getMode();
            FileLogger.logDebug("Line2AudioManager.getMode() - " + audioMode);
            return audioMode;
        }
    }

    /**
     * Returns the property string as reported, which is null when the platform does not define it;
     * callers parse the number themselves.
     */
    public String getOutputSampleRate() {
        synchronized (audioManager) {
            String sampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            FileLogger.logDebug("Line2AudioManager.getProperty() - key:android.media.property.OUTPUT_SAMPLE_RATE property:" + sampleRate);
            return sampleRate;
        }
    }

    public int getRingerMode() {
        synchronized (audioManager) {
            int ringerMode = audioManager.getRingerMode();
            FileLogger.logDebug("Line2AudioManager.getRingerMode() - " + ringerMode);
            return ringerMode;
        }
    }

    /**
     * The int maximum is widened to float, so 15 comes back as 15.0.
     */
    public float getStreamMaxVolume(int streamType) {
        synchronized (audioManager) {
            float maxVolume = audioManager.getStreamMaxVolume(streamType);
            FileLogger.logDebug(
                    "LOW_VOLUME_TRACK Line2AudioManager.getStreamMaxVolume() - streamType:" + streamType + " maxVolume:" + maxVolume);
            return maxVolume;
        }
    }

    public float getStreamVolume(int streamType) {
        synchronized (audioManager) {
            // Logged at warning level with the same LOW_VOLUME_TRACK prefix as the constructor's
            // volume entry.
            float volume = audioManager.getStreamVolume(streamType);
            FileLogger.logWarning("LOW_VOLUME_TRACK Line2AudioManager.getStreamVolume()" + " - streamType:" + streamType + " volume:" + volume);
            return audioManager.getStreamVolume(streamType);
        }
    }

    public boolean isMusicActive() {
        synchronized (audioManager) {
            boolean isActive = audioManager.isMusicActive();
            FileLogger.logDebug("Line2AudioManager.isMusicActive() - " + isActive);
            return isActive;
        }
    }

    public boolean isSpeakerphoneOn() {
        synchronized (audioManager) {
            FileLogger.logDebug("Line2AudioManager.isSpeakerphoneOn() - " + audioManager.isSpeakerphoneOn());
            return audioManager.isSpeakerphoneOn();
        }
    }

    /**
     * Checks whether a wired headset is connected or not.
     * This is not a valid indication that audio playback
     * is actually over the wired headset as audio routing depends on other conditions.
     */
    public boolean isWiredHeadsetOn() {
        synchronized (audioManager) {
            boolean isOn = audioManager.isWiredHeadsetOn();
            FileLogger.logDebug("Line2AudioManager.isWiredHeadsetOn() - " + isOn);
            return isOn;
        }
    }

    /**
     * Uses the stream-type form of the request and returns the platform's result code unchanged,
     * so callers compare it with AUDIOFOCUS_REQUEST_GRANTED themselves.
     */
    public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType, int audioFocus) {
        FileLogger.logDebug("Line2AudioManager.requestAudioFocus()...");
        synchronized (audioManager) {
            return audioManager.requestAudioFocus(listener, streamType, audioFocus);
        }
    }

    /**
     * Pass the same listener that was given to requestAudioFocus, since the platform matches the
     * request by listener.
     */
    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        FileLogger.logDebug("Line2AudioManager.abandonAudioFocus()...");
        synchronized (audioManager) {
            audioManager.abandonAudioFocus(listener);
        }
    }

    public void setSpeakerphoneOn(boolean speakerOn) {
        FileLogger.logDebug("Line2AudioManager.setSpeakerphoneOn() - speakerphoneOn=" + speakerOn);
        synchronized (audioManager) {
            audioManager.setSpeakerphoneOn(speakerOn);
        }
    }
}
