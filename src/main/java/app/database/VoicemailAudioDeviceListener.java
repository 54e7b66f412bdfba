/*
 * Receives AudioManager communication-device changes and asks the voicemail player's activity to
 * rebuild its options menu, so menu items can reflect the new output device. The device passed in
 * is not inspected.
 */
package app.database;

import android.app.Activity;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.obnedor.line2.VoicemailPlayerFragment;

public final class VoicemailAudioDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener{
    public final VoicemailPlayerFragment fragment;

    public VoicemailAudioDeviceListener( VoicemailPlayerFragment _fragment ){
        this.fragment = _fragment;
    }

    // refresh the options menu when the communication device changes
    @Override
    public final void onCommunicationDeviceChanged(AudioDeviceInfo audioDeviceInfo){
        VoicemailPlayerFragment voicemail = this.fragment;
        int audioStream = VoicemailPlayerFragment.AUDIO_STREAM;
        Activity vma = voicemail.getActivity();
        // getActivity returns null once the fragment is detached, so the refresh is skipped then.
        if( vma != null ) vma.invalidateOptionsMenu();
    }
}
