/*
 * Sets the Recent adapter's public autoPlay flag on each communication device change; the new
 * device is not examined.
 */
package app.database;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.obnedor.line2.RecentAdapter;

/**
 * Lets the Recent list play voicemails again whenever the communication device changes.
 */
public final class AudioDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
    public final RecentAdapter adapter;

    public AudioDeviceListener(RecentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCommunicationDeviceChanged(AudioDeviceInfo device) {
        // Only ever set to true here; this class never clears it.
        adapter.autoPlay = true;
    }
}
