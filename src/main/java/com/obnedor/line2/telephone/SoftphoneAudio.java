/*
 * Drives microphone capture and speaker playback for the softphone. activate marks a route active
 * and, if audio isn't running yet, settles a sample rate, gives it to the softphone, sets the
 * shared volatile running flag and posts one runnable to each audio thread. runRecordLoop and
 * runPlaybackLoop move 10 ms PCM frames between the hardware and the softphone until running
 * drops, then release their audio objects. deactivate clears a route and drops running once
 * neither route 1 nor route 2 is active. findSampleRate probes for a rate that both AudioRecord
 * and AudioTrack accept.
 */
package com.obnedor.line2.telephone;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.SparseBooleanArray;

import app.support.CallStateChecker;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.CallSoundManager;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.DeviceQuirks;
import com.obnedor.line2.util.FileLogger;
import app.database.AppPreferences;
import com.obnedor.line2.events.RecordAudioPermissionEvent;

/**
 * Manages all audio needs of the softphone.
 */
public final class SoftphoneAudio {

    /**
     * Stream for call playback and for the trial tracks in findSampleRate: the music stream in
     * speaker mode, the voice-call stream otherwise.
     */
    public static final int streamType = DeviceQuirks.speakerMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;

    private Softphone softphone;

    /**
     * Maps a route id to whether it is active. SparseBooleanArray.get answers false for ids never
     * put, so a route counts as inactive until activate runs for it.
     */
    private SparseBooleanArray activeRoutes = new SparseBooleanArray();
    /**
     * Volatile because activate and deactivate write it on the caller's thread while the frame
     * loops read it on audio threads. It is the only exit condition of both frame loops.
     */
    private volatile boolean running = false;

    /**
     * Cached result of findSampleRate, used when no sample rate is set in preferences.
     */
    int sampleRate = 0;

    public SoftphoneAudio(Softphone softphone) {
        super();
        this.softphone = softphone;
        sampleRate = findSampleRate();
        activeRoutes.clear();
    }

    // Note: must release all of these systems when deactivating and allocate only when activating
    protected final void activate(final int route) {
        // The route is recorded before the running check, so activating a second route while audio
        // already runs only updates the map; the loops re-read it on every frame.
        activeRoutes.put(route, true);
        if (!running) {
            int samplesPerSecond;
            // A non-zero preference rate overrides the probe. For example, a stored 16000 reaches
            // the softphone even if the probe chose 48000, and in that case neither
            // SampleRateUpdater nor CallManager's default rate is touched.
            if (AppPreferences.getInstance().getSampleRate() != 0) {
                samplesPerSecond = AppPreferences.getInstance().getSampleRate();
            } else {
                if (sampleRate == 0) {
                    sampleRate = findSampleRate();
                }
                samplesPerSecond = sampleRate;
                Line2App.postToBackground(new SampleRateUpdater(this, sampleRate));
                CallManager.getInstance().setDefaultSampleRate(samplesPerSecond);
            }
            // The softphone gets the same rate that is handed to both runnables below.
            softphone.setSampleRate(samplesPerSecond);

            PhoneCall pc = CallManager.getInstance().getActiveCall();
            FileLogger.logWarning("========== CALL SETTINGS ==========");
            if (pc != null)
                FileLogger.logWarning("Call ID: " + pc.getDisplayName());
            FileLogger.logWarning("Sample Rate: " + AppPreferences.getInstance().getSampleRate() + " Hz");
            FileLogger.logWarning("Echo Mode: " + AppPreferences.getInstance().getEchoMode());
            FileLogger.logWarning("Noise Reduction: " + AppPreferences.getInstance().getNoiseReductionMode());
            FileLogger.logWarning("Automatic Gain: " + AppPreferences.getInstance().getAutomaticGainControlMode());
            FileLogger.logWarning("===================================");

            // Set before posting, so work started on the audio threads sees audio already running;
            // both frame loops leave as soon as they read false.
            running = true;
            AudioRecordThread.post(new AudioLineRunnable(this, samplesPerSecond));
            AudioPlaybackThread.post(new AudioStopRunnable(this, samplesPerSecond));
        }
    }

    /**
     * Only routes 1 and 2 decide stopping. For example, after activate(1) and activate(2),
     * deactivate(1) leaves audio running and a later deactivate(2) clears it. The loops release
     * their objects at their next check, not in this call.
     */
    protected final void deactivate(final int route) {
        activeRoutes.put(route, false);
        if (!activeRoutes.get(1) && !activeRoutes.get(2)) {
            if (running)
                running = false;
        }
    }

    static void runRecordLoop(SoftphoneAudio audio, int samplesPerSecond) {
        // Posts the permission event, then spins without sleeping until CallStateChecker reports
        // ready or running is cleared.
        Line2App.postEvent(new RecordAudioPermissionEvent());

        // Wait until recording may start or the audio is stopped
        while (audio.running && !CallStateChecker.isReady()) ;

        // Checked again because the wait also ends when running drops; in that case no recorder or
        // effect is created.
        if (CallStateChecker.isReady()) {

            // getMinBufferSize reports failure as a negative error code, which the check below
            // catches.
            int minRecordBufferSize = AudioRecord.getMinBufferSize(samplesPerSecond, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            // Fallback
            if (minRecordBufferSize < 1) {
                // Falls back to a fixed 4096-byte buffer instead of giving up.
                FileLogger.logError("ERROR minRecordBufferSize was " + minRecordBufferSize + ". Using fallback buffer size...");
                minRecordBufferSize = 4096;
            }

            // The MIC source is used in speaker mode and on a fixed list of device and model
            // names; all others record with VOICE_COMMUNICATION.
            int audioSource = DeviceQuirks.speakerMode || Build.DEVICE.equalsIgnoreCase("htc_m8whl") || Build.DEVICE.equalsIgnoreCase("htc_m8wlv") || Build.DEVICE.equalsIgnoreCase("htc_m8") || Build.MODEL.equalsIgnoreCase("HTC One M9") ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            FileLogger.logWarning("LOW_VOLUME_TRACK " + SoftphoneAudio.class.getSimpleName() + " audioSource is used:" + audioSource);

            AudioRecord recordingTrack = new AudioRecord(audioSource, samplesPerSecond, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minRecordBufferSize);

            // An uninitialized recorder is only logged. Start and stop are guarded by state checks
            // further down, and release runs either way.
            if (recordingTrack.getState() == AudioRecord.STATE_UNINITIALIZED) {
                FileLogger.logError("AudioRecord object is uninitialized");
            }

            AcousticEchoCanceler aec = null;
            NoiseSuppressor ns = null;
            AutomaticGainControl agc = null;

            // Effects are skipped on the same device list but, unlike the source choice, not in
            // speaker mode.
            if (!Build.DEVICE.equalsIgnoreCase("htc_m8whl") && !Build.DEVICE.equalsIgnoreCase("htc_m8wlv") && !Build.DEVICE.equalsIgnoreCase("htc_m8") && !Build.MODEL.equalsIgnoreCase("HTC One M9")) {
                // Each effect preference is compared with this string resource, and only an exact
                // match turns that effect on.
                String enable = Line2App.getInstance().getString(2131820657);

                if (AcousticEchoCanceler.isAvailable() && AppPreferences.getInstance().getEchoMode().equals(enable)) {
                    // Each effect is attached to the recorder's audio session and enabled only if
                    // it is off. A failed setEnabled is logged, and the effect is still kept for
                    // release after the loop.
                    aec = AcousticEchoCanceler.create(recordingTrack.getAudioSessionId());
                    if (aec != null)
                        if (!aec.getEnabled()) {
                            int result = aec.setEnabled(true);
                            FileLogger.logWarning("LOW_VOLUME_TRACK SoftPhoneAudio acousticEchoCanceller set true");
                            if (result != AudioEffect.SUCCESS) {
                                FileLogger.logError("ERROR enabling AEC. setEnabled returned " + result);
                            }
                        }
                }
                if (AutomaticGainControl.isAvailable() && AppPreferences.getInstance().getAutomaticGainControlMode().equals(enable)) {
                    agc = AutomaticGainControl.create(recordingTrack.getAudioSessionId());
                    if (agc != null)
                        if (!agc.getEnabled()) {
                            int result = agc.setEnabled(true);
                            FileLogger.logWarning("LOW_VOLUME_TRACK SoftPhoneAudio automaticGainControl set true");
                            if (result != AudioEffect.SUCCESS) {
                                FileLogger.logError("ERROR enabling AGC. setEnabled returned " + result);
                            }
                        }
                }
                if (NoiseSuppressor.isAvailable() && AppPreferences.getInstance().getNoiseReductionMode().equals(enable)) {
                    ns = NoiseSuppressor.create(recordingTrack.getAudioSessionId());
                    if (ns != null)
                        if (!ns.getEnabled()) {
                            int result = ns.setEnabled(true);
                            FileLogger.logWarning("LOW_VOLUME_TRACK SoftPhoneAudio noiseSuppressor set true");
                            if (result != AudioEffect.SUCCESS) {
                                FileLogger.logError("ERROR enabling NS. setEnabled returned " + result);
                            }
                        }
                }
            }

            // Bytes in 10 ms of 16-bit mono audio: rate × 2 bytes × 0.01 s. So 16000 Hz gives 320
            // bytes (160 samples) and 44100 Hz gives 882.
            int bufferDuration = (int) (samplesPerSecond * 2 * 0.01);

            byte[] temp = new byte[bufferDuration];

            //Play audio from speaker
            CallAudioManager callAudioManager = NumberManager.getInstance().getAudioHelper();
            // Speakerphone is forced on only in speaker mode, and only when no wired headset is
            // connected.
            if (DeviceQuirks.speakerMode) {
                if (callAudioManager != null && !callAudioManager.isWiredHeadsetOn()) {
                    FileLogger.logWarning("LOW_VOLUME_TRACK SoftPhoneAudio setSpeakerphoneOn as true");
                    callAudioManager.setSpeakerphoneOn(true);
                }
            }


            if (recordingTrack.getState() == AudioRecord.STATE_INITIALIZED) {
                recordingTrack.startRecording();
            } else {
                FileLogger.logError("AudioRecord object is uninitialized while startRecording");
            }

            while (audio.running) {
                // The route is chosen per frame: route 1 whenever it is active, otherwise route 2.
                int route = audio.activeRoutes.get(1) ? 1 : 2;

                int total = recordingTrack.read(temp, 0, bufferDuration);
                // A result of zero or a negative error code skips the frame instead of ending the
                // loop.
                if (total > 0) {
                    for (int i = 0; i < 1; i++) {
                        System.arraycopy(temp, bufferDuration * i, temp, 0, bufferDuration);
                        audio.softphone.submitBufferFromMicrophone(route, temp, bufferDuration);
                    }
                }
            }

            // Speakerphone is switched off only when CallManager has no VoIP calls left, so it
            // stays on while other VoIP calls remain.
            if (callAudioManager != null) {
                if (CallManager.getInstance().getVoipCalls().isEmpty()) {
                    if (callAudioManager.isSpeakerphoneOn()) {
                        FileLogger.logWarning("LOW_VOLUME_TRACK SoftPhoneAudio setSpeakerphoneOn as false");
                        callAudioManager.setSpeakerphoneOn(false);
                    }
                }
            }

            if (recordingTrack.getState() == AudioRecord.STATE_INITIALIZED) {
                recordingTrack.stop();
            } else {
                FileLogger.logError("AudioRecord object is uninitialized while stop recording");
            }

            // Effects are released before the recorder whose session they are attached to.
            if (aec != null)
                aec.release();

            if (agc != null)
                agc.release();

            if (ns != null)
                ns.release();

            recordingTrack.release();
        }

    }

    static void runPlaybackLoop(SoftphoneAudio audio, int samplesPerSecond) {
        // A refused focus request is only logged; playback goes ahead, and focus is abandoned
        // after the loop either way.
        if (!CallSoundManager.getInstance().requestCallAudioFocus()) {
            FileLogger.logError("ERROR: Unable to request audio focus for phone call.");
        }

        int minPlaybackBufferSize = AudioTrack.getMinBufferSize(samplesPerSecond, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // Fallback
        if (minPlaybackBufferSize < 1) {
            FileLogger.logError("ERROR minPlaybackBufferSize was " + minPlaybackBufferSize + ". Using fallback buffer size...");
            // Falls back to a fixed 8192-byte buffer.
            minPlaybackBufferSize = 8192;
        }

        AudioTrack playbackTrack = new AudioTrack(streamType, samplesPerSecond, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minPlaybackBufferSize, AudioTrack.MODE_STREAM);

        // Same 10 ms frame size as the record loop, so each write carries as many bytes as each
        // microphone read.
        int bufferDuration = (int) (samplesPerSecond * 2 * 0.01);

        byte[] temp = new byte[bufferDuration];

        // Playback starts before the first write. In stream mode each write blocks until the frame
        // is queued, which paces the loop at real time.
        playbackTrack.play();
        while (audio.running) {
            int route = audio.activeRoutes.get(1) ? 1 : 2;

            for (int i = 0; i < 1; i++) {
                // The softphone fills temp with the next frame for the chosen route, and the whole
                // frame is written each pass.
                audio.softphone.getBufferForSpeaker(route, temp);
                System.arraycopy(temp, 0, temp, bufferDuration * i, bufferDuration);
            }
            playbackTrack.write(temp, 0, bufferDuration);
        }

        // Stop and release run only once running is cleared, and audio focus is given up last.
        playbackTrack.stop();
        playbackTrack.release();

        CallSoundManager.getInstance().abandonCallAudioFocus();
    }

    /**
     * Prefers the device's reported output rate when it is one of 8000, 16000, 44100 or 48000.
     * Otherwise it tries those rates in order and takes the first for which a trial AudioRecord
     * and AudioTrack both initialize, falling back to 44100.
     */
    public static int findSampleRate() {

        int[] sampleRates = null;

        sampleRates = new int[]{8000, 16000, 44100, 48000};

        String sampleRateString = null;

        String deviceName = Build.DEVICE;
        // Same MIC or VOICE_COMMUNICATION choice as runRecordLoop, but judged on device names
        // only.
        int audioSource = DeviceQuirks.speakerMode || deviceName.equalsIgnoreCase("htc_m8whl") || deviceName.equalsIgnoreCase("htc_m8wlv") || deviceName.equalsIgnoreCase("htc_m8") ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        FileLogger.logWarning("LOW_VOLUME_TRACK " + SoftphoneAudio.class.getSimpleName() + " audioSource is used:" + audioSource);

        CallAudioManager callAudioManager = NumberManager.getInstance().getAudioHelper();

        // Id of the supported rate matching the device's output rate, 0 if none
        int optimalSampleRate = 0;
        if (callAudioManager != null) {
            sampleRateString = callAudioManager.getOutputSampleRate();
            FileLogger.logWarning("Sample Rate String: " + sampleRateString);
            // An output rate of "48000" matches and is kept. "22050" matches nothing and leaves
            // optimalSampleRate at 0, which sends the method to the list scan.
            int optimalSampleRate1 = Integer.valueOf(sampleRateString);
            FileLogger.logWarning("Sample Rate Int: " + optimalSampleRate1);

            try {
                for (int rate2 : new int[]{8000, 16000, 44100, 48000}) {
                    if (rate2 == optimalSampleRate1) {
                        optimalSampleRate = rate2;
                        break;
                    }
                }
                // The exception only routes the no-match case to the log line in the catch block;
                // it never leaves the method.
                if (optimalSampleRate == 0) {
                    throw new IllegalArgumentException();
                }
            } catch (IllegalArgumentException e) {
                FileLogger.logVerbose(("The optimal sample rate is not supported by the softphone"));
            }
        }
        if (optimalSampleRate != 0) {
            int RECORDER_BPP = AudioFormat.CHANNEL_IN_MONO;

            int bufferSizeRec = AudioRecord.getMinBufferSize(optimalSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            int bufferSizePlay = AudioTrack.getMinBufferSize(optimalSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

            // Trial objects are built only when both minimum buffer sizes are positive, since
            // negative values are error codes.
            if (bufferSizeRec > 0 && bufferSizePlay > 0) {
                try {
                    AudioRecord recordingTrack = new AudioRecord(audioSource, optimalSampleRate, RECORDER_BPP, AudioFormat.ENCODING_PCM_16BIT, bufferSizeRec);
                    AudioTrack playbackTrack = new AudioTrack(streamType, optimalSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizePlay, AudioTrack.MODE_STREAM);

                    // Check if the objects are initialized
                    if (recordingTrack.getState() == AudioRecord.STATE_INITIALIZED &&
                            playbackTrack.getState() == AudioTrack.STATE_INITIALIZED) {

                        recordingTrack.release();
                        playbackTrack.release();

                        return optimalSampleRate;

                    } else {
                        // Release any initialized objects
                        if (recordingTrack.getState() == AudioRecord.STATE_INITIALIZED)
                            recordingTrack.release();
                        else if (playbackTrack.getState() == AudioTrack.STATE_INITIALIZED)
                            playbackTrack.release();

                    }
                } catch (IllegalArgumentException e) {
                    FileLogger.logVerbose("The optimal output sample rate of " + optimalSampleRate + "Hz is not supported for recording.");
                }
            }
            // A matching output rate is returned even when its trial objects failed to initialize;
            // the list scan runs only when the output rate matched none of the four.
            return (optimalSampleRate);
        } else {
            // Rates are tried in ascending order, so on a device where all four work the result is
            // 8000.
            for (int rate : sampleRates) {
                int RECORDER_BPP = AudioFormat.CHANNEL_IN_MONO;

                int bufferSizeRec = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                int bufferSizePlay = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

                if (bufferSizeRec > 0 && bufferSizePlay > 0) {
                    try {
                        AudioRecord recordingTrack = new AudioRecord(audioSource, rate, RECORDER_BPP, AudioFormat.ENCODING_PCM_16BIT, bufferSizeRec);
                        AudioTrack playbackTrack = new AudioTrack(streamType, rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizePlay, AudioTrack.MODE_STREAM);

                        // Check if the objects are initialized
                        if (recordingTrack.getState() == AudioRecord.STATE_INITIALIZED &&
                                playbackTrack.getState() == AudioTrack.STATE_INITIALIZED) {

                            recordingTrack.release();
                            playbackTrack.release();

                            return rate;

                        } else {
                            // Release any initialized objects
                            if (recordingTrack.getState() == AudioRecord.STATE_INITIALIZED)
                                recordingTrack.release();
                            else if (playbackTrack.getState() == AudioTrack.STATE_INITIALIZED)
                                playbackTrack.release();

                        }
                    } catch (IllegalArgumentException e) {
                        FileLogger.logError("Sample Rate " + rate + "Hz not supported. Trying next rate...");
                    }
                }
            }

            FileLogger.logVerbose(("Audio objects could not be initialized using supported sample rates. Returning default rate of 44100 Hz..."));

            // Reached when no listed rate passed the trial, including when no audio helper was
            // available.
            return 44100;
        }
    }
}
