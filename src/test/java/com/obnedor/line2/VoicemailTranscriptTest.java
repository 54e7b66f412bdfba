/*
 * Logs in, opens the Recent tab and registers a two-second duration for the path where the app
 * saves the first voicemail's audio, which is named by its id. It clicks every contact row in the
 * shown Recent list. It then checks that the transcription text is on screen and that the saved
 * file matches, byte for byte, the backend's file stored under vm plus the id.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A voicemail tapped in the Recent list opens and shows its transcription from the backend; its audio was downloaded. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailTranscriptTest extends BackendTest {
    @Test
    @SuppressWarnings("unchecked")
    public void openedVoicemailShowsTranscription() throws Exception {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(2);
        // the phone's decoder reads the downloaded audio's length (2 s)
        Object id = ((List<Map<String, Object>>) ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550101"), "voicemails")).get(0).get("id");
        // The path is the external files voicemails folder plus id.mp3. The metadata and the final
        // byte check must both refer to this same file.
        File audio = new File(new File(run.current.getExternalFilesDir(null), "voicemails"), id + ".mp3");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(audio.getAbsolutePath()), 9, "2000");
        RecyclerView list = null;
        // isShown leaves out RecentAdapter lists that exist but are hidden, so the last shown one
        // is used.
        for (RecyclerView r : run.views(RecyclerView.class)) if (r.getAdapter() instanceof RecentAdapter && r.isShown()) list = r;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            // Every row holding a RecentContactViewHolder is clicked, not just the first; rows
            // with other holder types are skipped.
            if (list.getChildViewHolder(row) instanceof RecentContactViewHolder) row.performClick();
        }
        for (int i = 0; i < 5; i++) run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Please call me back"));
        Map<String, byte[]> files = ReflectionHelpers.getField(backend, "files");
        // assertArrayEquals fails if the local file differs from the backend's bytes in any byte
        // or in length, or if either side is missing.
        assertArrayEquals("voicemail audio downloaded", files.get("vm" + id), Files.readAllBytes(audio.toPath()));
    }
}
