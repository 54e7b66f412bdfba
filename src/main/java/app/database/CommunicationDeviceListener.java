/*
 * Sets the recent adapter's autoPlay flag whenever the audio communication device changes; this
 * listener never clears the flag.
 */
package app.database;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.obnedor.line2.RecentAdapter;

/**
 * Flags the owner when the communication device changes.
 */
public class CommunicationDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
	
	public final RecentAdapter owner;

	public CommunicationDeviceListener(RecentAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onCommunicationDeviceChanged(AudioDeviceInfo device) {
		owner.autoPlay = true;
	}
}
