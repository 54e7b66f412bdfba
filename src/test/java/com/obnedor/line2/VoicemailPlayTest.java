/*
 * Plays the first voicemail end to end against a local backend that starts fresh before each test
 * and stops after it. The test logs in, opens the voicemail list and taps the first row, which
 * leads to the player screen. It then checks that the audio file was downloaded, that playback
 * runs on the shadowed media player and that the backend now records the message as not new.
 * Finally it recreates the player screen and counts the audio-device listeners that remain.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import backend.Line2Backend;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A voicemail opened from the list downloads, plays in the player screen and is marked old on the backend. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailPlayTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Stopping this instance in stopBackend frees port 8089 for the next test's start.
        backend = Line2Backend.start(8089);
        // the phone's decoder: any file the app hands the media player plays for 2 s
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void openedVoicemailPlaysAndIsMarkedOld() throws Exception {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(2);
        run.tap("Voicemail");
        RecyclerView list = null;
        // The loop keeps the last RecyclerView whose adapter is a VoicemailListAdapter; if none
        // matches, list stays null and the next line throws.
        for (RecyclerView r : run.views(RecyclerView.class)) if (r.getAdapter() instanceof VoicemailListAdapter) list = r;
        list.getChildAt(0).findViewById(R.id.quick_action_icon).performClick();
        run.settle();
        run.follow(VoicemailPlayerActivity.class);
        // Extra settle passes let the download and the player fragment's setup finish before the
        // file is read.
        for (int i = 0; i < 5; i++) run.settle();
        VoicemailPlayerFragment player = (VoicemailPlayerFragment)
                ((VoicemailPlayerActivity) run.current).getSupportFragmentManager().findFragmentByTag("VoicemailPlayer");
        assertTrue("voicemail audio downloaded", player.voicemail.getFile().length() > 0);
        player.playerView.getPlayButton().performClick();
        for (int i = 0; i < 3; i++) run.settle();
        assertTrue("playing", player.mediaPlayer.isPlaying());
        // Reflection reads the backend's lines map keyed by the logged-in number, then that line's
        // voicemails list; entry 0 is paired with row 0 tapped above.
        List<Map<String, Object>> voicemails = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101"), "voicemails");
        assertEquals(false, voicemails.get(0).get("isNew"));

        run.current.recreate(); // turned: the new player screen's audio-device listeners replace the old ones
        run.settle();
        // Exactly one of each listener type shows that recreation replaced the old screen's
        // listeners instead of adding to them.
        assertEquals(1, AppRun.audioListeners(AudioDeviceChangeCallback.class));
        assertEquals(1, AppRun.audioListeners(app.database.VoicemailAudioDeviceListener.class));
    }
}
