/*
 * Sets playbackEnabled on the given voicemail adapter each time the system reports a change of
 * communication audio device, whatever the new device is.
 */
package app.database;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.obnedor.line2.VoicemailListAdapter;

public final class CommDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
    public final VoicemailListAdapter call;
    public final void onCommunicationDeviceChanged(AudioDeviceInfo it) {
        call.playbackEnabled = true;
    }

    public CommDeviceListener(VoicemailListAdapter vml){
        call = vml;
    }
}
