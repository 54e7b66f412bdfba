/*
 * Receives the outcome of converting a picked or shared media item for the compose screen,
 * reaching the fragment through the SharedUriTask's owner. On success it shows the file, stores it
 * and its MIME type in the draft, saves the draft and then refreshes the send button. On failure
 * it logs the reason and shows the message as a toast. The one exception is a
 * FileNotFoundException before API 30 without read-storage permission, where it asks the activity
 * for that permission instead.
 */
package com.obnedor.line2;

import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.MediaConversionCallback;

final class AttachmentStagingCallback2 implements MediaConversionCallback {
    final SharedUriTask task;

    @Override
    public final void onFailure(String reason, IOException exception, String message) {
        FileLogger.logWarning("attachmentStagingFailed " + reason);
        if (exception != null) {
            FileLogger.logThrowable("imageStaging exception", exception);
        }
        // Before Android 11 a missing file usually means the storage permission was not granted
        if (Build.VERSION.SDK_INT >= 30 || !(exception instanceof FileNotFoundException) || ContextCompat.checkSelfPermission(Line2App.getInstance(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            // Reached from API 30 on, for any failure that is not a FileNotFoundException (a null
            // exception included), or when READ_EXTERNAL_STORAGE is already granted. Duration 0 is
            // Toast.LENGTH_SHORT.
            Toast.makeText(((ComposeMessageFragment) this.task.owner).requireActivity(), message, 0).show();
            return;
        }
        ((Line2FragmentActivity) ((ComposeMessageFragment) this.task.owner).requireActivity()).requestStoragePermission();
    }

    AttachmentStagingCallback2(SharedUriTask task) {
        this.task = task;
    }

    @Override
    public final void onConverted(File file, String type, int index) {
        // The attachment is displayed first; the send button is refreshed only after the draft
        // holds the new file and type and has been saved with -1.
        ComposeMessageFragment.showAttachment((ComposeMessageFragment) this.task.owner, file, index);
        ((ComposeMessageFragment) this.task.owner).draft.attachment = file;
        ((ComposeMessageFragment) this.task.owner).draft.mimeType = type;
        ((ComposeMessageFragment) this.task.owner).draft.saveDraft(-1);
        ComposeMessageFragment.refreshSendButton((ComposeMessageFragment) this.task.owner);
    }
}
