/*
 * Writes a small blue PNG into the app's external cache and shares it with the app as an
 * ACTION_SEND aimed at the activity that resolves for it. It then types a recipient in the
 * composer and sends. The check reads the recipient line's stored messages from the backend by
 * reflection and expects the last one to carry the picture's MIME type.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A picture shared from another app opens the composer with it attached, and it is sent. */
@RunWith(RobolectricTestRunner.class)
public class ShareFileTest extends BackendTest {
    @Test
    public void sharedPictureIsAttached() throws Exception {
        AppRun run = AppRun.logIn("3125550101", "password1");
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "shared.png");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG compression is lossless, so the quality value of 100 has no effect on the
            // written bytes.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        // Resolves which activity claims image/png shares, so the intent can be started explicitly
        // on the component the system would pick.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo;
        run.start(share.setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run.follow(ComposeMessageActivity.class);
        for (int i = 0; i < 3; i++) run.settle();
        List<EditText> fields = run.views(EditText.class);
        fields.get(0).requestFocus();
        fields.get(0).setText("3125550102");
        // Focus leaves the recipient field after typing and a settle pass runs. Anything the
        // composer does when that field loses focus has therefore happened before Send.
        fields.get(1).requestFocus();
        run.settle();
        run.tap("Send");
        for (int i = 0; i < 3; i++) run.settle();

        List<Map<String, Object>> held = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550102"), "messages");
        // held.get(size - 1) throws if the recipient holds no messages, so a picture that was
        // never sent fails here rather than at the assertion.
        Map<String, Object> got = held.get(held.size() - 1);
        assertEquals(String.valueOf(got), "image/png", got.get("mimeType"));
    }
}
