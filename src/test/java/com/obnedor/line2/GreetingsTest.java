/*
 * Runs the greeting flow reached from the Settings tab. The greetings list shows the backend's
 * entries; the first row's primary button opens the recorder, where a custom greeting is recorded,
 * stopped and saved. The backend's greetings list, read by reflection, must then hold a
 * non-default entry with a URL for the matching type. The test then points the run back at the
 * list screen and checks that the same row's secondary button starts the fragment's media player.
 * Microphone and media decoding come from shadows, so recording and playback run without real
 * audio.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import backend.Line2Backend;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The greetings screen lists the backend's greetings; a recorded custom greeting is saved to the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneMicrophone.class)
public class GreetingsTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
        // the phone's decoder: any file the app hands the media player plays for 2 s
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void recordedGreetingReachesBackend() {
        // RECORD_AUDIO is granted before login, so the recorder can start when record is clicked.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Call forwarding");
        run.tap("Voicemail greetings");
        run.follow(PlayGreetingsActivity.class);
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Everyone"));
        ProgressButtonsLayout everyone = (ProgressButtonsLayout) run.views(ListView.class).get(0).getChildAt(0);
        // follow moves run.current to the recorder, so the list screen is kept here to return to
        // later.
        android.app.Activity greetingsScreen = run.current;
        everyone.primaryButton.performClick();
        run.settle();
        run.follow(RecordGreetingActivity.class);
        RecordGreetingFragment fragment = (RecordGreetingFragment) ((RecordGreetingActivity) run.current).getSupportFragmentManager().findFragmentByTag("RecordGreeting");
        AlertDialog dialog = fragment.greetingDialog;
        dialog.findViewById(61761).performClick(); // "custom"
        // One view id serves as both record and stop, so the second click on it ends the
        // recording.
        dialog.findViewById(55881).performClick(); // record
        run.settle();
        dialog.findViewById(55881).performClick(); // stop
        run.settle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // save
        for (int i = 0; i < 5; i++) run.settle();
        List<Map<String, Object>> greetings = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101"), "greetings");
        Map<String, Object> main = null;
        // Only entries of that type count, and the last one wins.
        for (Map<String, Object> g : greetings) if ("Not in Contacts".equals(g.get("type"))) main = g;
        assertEquals(greetings.toString(), false, main.get("isDefault"));
        assertNotNull(main.get("url"));

        // Setting current back aims the following settle and view lookups at the list screen
        // without starting it again.
        run.current = greetingsScreen; // the saved greeting plays from its row
        run.settle();
        // everyone still refers to the row captured before recording, so playback is tried from
        // that same row.
        everyone.secondaryButton.performClick();
        for (int i = 0; i < 3; i++) run.settle();
        PlayGreetingsFragment list = (PlayGreetingsFragment) ((PlayGreetingsActivity) run.current).getSupportFragmentManager().findFragmentByTag("PlayGreetings");
        assertTrue("greeting plays", list.mediaPlayer != null && list.mediaPlayer.isPlaying());
    }
}
