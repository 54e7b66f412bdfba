/*
 * Reacts to audio focus changes for call sounds: any loss of focus stops the ringtone, and
 * regaining focus restarts it only when exactly one VoIP call exists.
 */
package com.obnedor.line2;

import android.media.AudioManager;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.PhoneCall;

import java.util.Map;

final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    final CallSoundManager manager;

    AudioFocusHandler(CallSoundManager callSoundManager) {
        this.manager = callSoundManager;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        CallSoundManager callSoundManager = this.manager;
        // -3 and -2 are the transient losses, one that can duck and one that cannot; all three
        // losses are handled alike.
        switch (i) {
            case -3:
            case -2:
            case AudioManager.AUDIOFOCUS_LOSS /*-1*/:
                callSoundManager.stopRinging();
                return;
            case AudioManager.AUDIOFOCUS_GAIN /*1*/:
                Map voipCalls = CallManager.getInstance().getVoipCalls();
                // With zero calls or more than one, a gain does nothing.
                if (voipCalls.size() == 1) {
                    callSoundManager.playRingtone((PhoneCall) ((Map.Entry) voipCalls.entrySet().iterator().next()).getValue());
                    return;
                }
                return;
            // Other values, including the transient gain kinds, throw.
            default:
                throw new IllegalArgumentException("Unknown focusChange value - " + i);
        }
    }
}
