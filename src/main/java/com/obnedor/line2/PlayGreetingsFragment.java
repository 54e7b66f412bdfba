/*
 * Runs greeting playback for the list built by GreetingsAdapter. There is one MediaPlayer and one
 * GreetingPlaybackState at a time, shared with the adapter and with the listeners that receive
 * this fragment. playFile starts a local file, pause and resume move the state between 4 and 3,
 * and stopPlayback releases everything. A greeting that was still downloading is started by the
 * DownloadCompletedEvent subscriber once the event id matches.
 */
package com.obnedor.line2;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.events.DownloadCompletedEvent;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.DialogFactory;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;

/**
 * Lists the line's voicemail greetings; each one is played here (downloaded first when not cached)
 * or opened for recording. currentGreeting.status: 1 starting, 2 downloading, 3 playing, 4 paused.
 */
public class PlayGreetingsFragment extends Fragment {
    /**
     * Null whenever nothing is prepared; stopPlayback sets it back to null after release.
     */
    MediaPlayer mediaPlayer;
    GreetingPlaybackState currentGreeting;
    GreetingsAdapter greetingsAdapter;
    final GreetingFocusListener audioFocusListener = new GreetingFocusListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Line2App.registerEvent(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        this.greetingsAdapter = new GreetingsAdapter(this);
        listView.setAdapter(this.greetingsAdapter);
        return listView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen ends playback and redraws the rows, so none still shows a playing
        // state.
        stopPlayback();
        this.greetingsAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
        Line2App.unregisterEvent(this.greetingsAdapter);
    }

    final void playFile(File file) throws IOException {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(VoicemailListAdapter.audioStreamType);
        this.mediaPlayer.setDataSource(file.getAbsolutePath());
        this.mediaPlayer.setOnCompletionListener(new GreetingCompletionListener(this));
        // prepare is synchronous. It throws IOException for an unplayable file before focus is
        // requested or any state changes.
        this.mediaPlayer.prepare();
        CallAudioManager audioManager = NumberManager.getInstance().getAudioHelper();
        if (audioManager != null) {
            // Transient focus is held only for the length of the greeting. Without an audio
            // helper, no focus is requested at all.
            audioManager.requestAudioFocus(this.audioFocusListener, VoicemailListAdapter.audioStreamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // currentGreeting must already be set; maxProgress takes the duration in milliseconds.
        this.currentGreeting.maxProgress = this.mediaPlayer.getDuration();
        this.mediaPlayer.start();
        this.currentGreeting.status = 3;
    }

    /** Ends any playback and forgets the current greeting. */
    final void stopPlayback() {
        if (this.mediaPlayer != null) {
            CallAudioManager audioManager = NumberManager.getInstance().getAudioHelper();
            if (audioManager != null) {
                audioManager.abandonAudioFocus(this.audioFocusListener);
            }
            // Focus is given up before the player is released, and the null makes a second call a
            // no-op.
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.currentGreeting = null;
    }

    static void pausePlayback(PlayGreetingsFragment fragment) {
        // Both statics need a live mediaPlayer and currentGreeting. Pause stores the position in
        // milliseconds as progress, and start later resumes from that point.
        fragment.mediaPlayer.pause();
        fragment.currentGreeting.progress = fragment.mediaPlayer.getCurrentPosition();
        fragment.currentGreeting.status = 4;
    }

    static void resumePlayback(PlayGreetingsFragment fragment) {
        fragment.mediaPlayer.start();
        fragment.currentGreeting.status = 3;
    }

    @Subscribe
    public void onDownloadCompleted(DownloadCompletedEvent event) {
        // Drops events for other downloads and events that arrive after the greeting was stopped
        // or is no longer downloading.
        if (this.currentGreeting == null || this.currentGreeting.status != 2 || event.id != this.currentGreeting.downloadId) {
            return;
        }
        try {
            if (event.error != null) {
                // A download error becomes an IOException so it shares the play-failure path: an
                // error dialog and a cleared greeting.
                throw new IOException(event.error);
            }
            playFile(this.currentGreeting.file);
        } catch (IOException e) {
            DialogFactory.createMessageDialog(R.string.title_error, R.string.message_file_cannot_be_played, getActivity()).show();
            this.currentGreeting = null;
        }
        // Rows are redrawn whether playback started or failed.
        this.greetingsAdapter.notifyDataSetChanged();
    }
}
