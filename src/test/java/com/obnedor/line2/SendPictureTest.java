/*
 * Composes a message to the second line and attaches a PNG written to the cache directory. The
 * attachment goes through the attach dialog's file option, with the picker answered by that file's
 * Uri, before Send is tapped. The test then reads the last message the backend holds for the
 * recipient, checks that its mimeType is an image, and opens the attachment URL to confirm the
 * file's bytes were stored and are served back.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A picture picked as a file in the compose screen is sent; the backend keeps it and serves it back. */
@RunWith(RobolectricTestRunner.class)
public class SendPictureTest extends BackendTest {
    @Test
    public void sendPicture() throws Exception {
        AppRun run = AppRun.logIn("3125550101", "password1");
        List<EditText> fields = run.newMessage();
        // Focus moves from the recipient field to the body after the number is typed, as a user
        // would do.
        fields.get(0).requestFocus();
        fields.get(0).setText("3125550102");
        fields.get(1).requestFocus();
        run.settle();

        File photo = new File(run.current.getCacheDir(), "photo.png");
        // A 64 by 48 solid red bitmap. Bitmap.compress ignores the quality value for PNG.
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        run.current.findViewById(57324).performClick(); // attach
        run.settle();
        ListView options = findList(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView());
        // Clicks the item at position 2 with id 2 in the attach dialog's option list.
        options.performItemClick(null, 2, 2); // a file
        run.settle();
        // The file picker is started for a result and answered with a file Uri to the written PNG.
        Intent pick = Shadows.shadowOf(run.current).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(run.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        for (int i = 0; i < 3; i++) run.settle();
        run.tap("Send");
        for (int i = 0; i < 3; i++) run.settle();

        // The recipient line's messages list; its last entry is the one just sent.
        List<Map<String, Object>> held = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550102"), "messages");
        Map<String, Object> got = held.get(held.size() - 1);
        assertTrue(String.valueOf(got), String.valueOf(got.get("mimeType")).startsWith("image/"));
        try (InputStream in = new URL(String.valueOf(got.get("attachment"))).openStream()) {
            // More than 100 bytes shows that real image data, not an empty body, came back from
            // the attachment URL.
            assertTrue(in.readAllBytes().length > 100);
        }
    }

    /**
     * Depth-first search through the view tree, returning the first ListView found, or null if
     * there is none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
