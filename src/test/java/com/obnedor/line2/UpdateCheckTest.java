/*
 * Edits the backend's release record by reflection before launch, so the app's start-up update
 * check receives a chosen version and an optional update type. One test sets version 7 and expects
 * a dialog with the update title, message and button texts. The other sets the app's own
 * versionCode and expects no dialog to be showing.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** On start the update check asks the backend; a newer optional release shows the update dialog, the same version none. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends BackendTest {
    @Test
    public void newerReleaseShowsUpdateDialog() {
        Map<String, Object> release = ReflectionHelpers.getField(backend, "release");
        // The dialog is only expected while 7 is newer than the installed versionCode.
        release.put("version", "7");
        release.put("updateType", "Optional");
        AppRun run = AppRun.launch(LaunchActivity.class);
        for (int i = 0; i < 3; i++) run.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("update dialog shown", dialog != null && dialog.isShowing());
        List<String> texts = new ArrayList<>();
        // The update dialog is read through the rate_ ids for its title, message and primary
        // button, joined into one list for a single comparison.
        for (int id : new int[] {R.id.rate_title, R.id.rate_message, R.id.rate_button_primary}) texts.add(((TextView) dialog.findViewById(id)).getText().toString());
        assertEquals("[Update available, A new version of Line2 (7) is available., Update now]", texts.toString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        Map<String, Object> release = ReflectionHelpers.getField(backend, "release");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The installed versionCode, turned into a string, makes the release exactly the app's own
        // version.
        release.put("version", String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
        release.put("updateType", "Optional");
        AppRun run = AppRun.launch(LaunchActivity.class);
        for (int i = 0; i < 3; i++) run.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was created; a dialog that was created but is no
        // longer showing also passes.
        assertTrue("no update dialog", dialog == null || !dialog.isShowing());
    }
}
