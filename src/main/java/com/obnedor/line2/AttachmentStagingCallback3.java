/*
 * Receives the result of converting a picked media file for the compose screen. A converted file
 * is shown, stored with its MIME type in the fragment's draft, and saved, and then the send button
 * is refreshed. A failure is logged, and then either a storage permission request is made or the
 * given message is shown as a toast.
 */
package com.obnedor.line2;

import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.os.Build;
import android.widget.Toast;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.MediaConversionCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

final class AttachmentStagingCallback3 implements MediaConversionCallback {
    final ComposeMessageFragment fragment;

    AttachmentStagingCallback3(ComposeMessageFragment composeMessageFragment) {
        this.fragment = composeMessageFragment;
    }

    @Override
    public final void onConverted(File file, String str, int i) {
        ComposeMessageFragment.showAttachment(this.fragment, file, i);
        this.fragment.draft.attachment = file;
        this.fragment.draft.mimeType = str;
        // The draft is saved only after both attachment fields are set, so the saved draft carries
        // the file and its type together.
        this.fragment.draft.saveDraft(-1);
        ComposeMessageFragment.refreshSendButton(this.fragment);
    }

    @Override
    public final void onFailure(String str, IOException iOException, String str2) {
        FileLogger.logWarning("attachmentStagingFailed " + str);
        if (iOException != null) {
            FileLogger.logThrowable("imageStaging exception", iOException);
        }
        // Below API 30, a FileNotFoundException while READ_EXTERNAL_STORAGE is not granted leads
        // to a permission request and returns before the toast. With the permission granted, it
        // falls through to the toast.
        if (Build.VERSION.SDK_INT < 30 && (iOException instanceof FileNotFoundException)) {
            boolean granted;
            if (ContextCompat.checkSelfPermission(Line2App.getInstance(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                granted = true;
            } else {
                granted = false;
            }
            if (!granted) {
                ((Line2FragmentActivity) this.fragment.requireActivity()).requestStoragePermission();
                return;
            }
        }
        Toast.makeText(this.fragment.requireActivity(), str2, 0).show();
    }
}
