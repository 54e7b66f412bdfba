/*
 * Robolectric shadow for AudioSystem that always reports a primary output sampling rate of 48000
 * Hz to the test classes that list it in @Config.
 */
package com.obnedor.line2;

import android.media.AudioSystem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

/** The audio hardware of a phone: its primary output runs at 48 kHz (Robolectric reports none). */
@Implements(value = AudioSystem.class, isInAndroidSdk = false)
public class PhoneAudioSystem extends ShadowAudioSystem {
    @Implementation
    protected static int getPrimaryOutputSamplingRate() {
        return 48000;
    }
}
