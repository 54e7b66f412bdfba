package com.obnedor.line2;

import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.MediaConversionCallback;

/**
 * Receives attachment conversion results for a compose draft.
 */
final class AttachmentStagingCallback2 implements MediaConversionCallback {
    final DraftAttachmentTask task;

    @Override
    public final void onFailure(String reason, IOException exception, String message) {
        FileLogger.logWarning("attachmentStagingFailed " + reason);
        if (exception != null) {
            FileLogger.logThrowable("imageStaging exception", exception);
        }
        // Before Android 11 a missing file usually means the storage permission was not granted
        if (Build.VERSION.SDK_INT >= 30 || !(exception instanceof FileNotFoundException) || androidx.core.content.s_2.a(Line2App.getInstance(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            Toast.makeText(((ComposeMessageFragment) this.task.owner).requireActivity(), message, 0).show();
            return;
        }
        ((Line2FragmentActivity) ((ComposeMessageFragment) this.task.owner).requireActivity()).requestStoragePermission();
    }

    AttachmentStagingCallback2(DraftAttachmentTask task) {
        this.task = task;
    }

    @Override
    public final void onConverted(File file, String type, int index) {
        // The fragment helper runs before the draft changes, and onAttachmentChanged runs last,
        // after every draft field is set.
        ComposeMessageFragment.access$3900((ComposeMessageFragment) this.task.owner, file, index);
        ((ComposeMessageFragment) this.task.owner).draft.attachmentFile = file;
        ((ComposeMessageFragment) this.task.owner).draft.attachmentType = type;
        ((ComposeMessageFragment) this.task.owner).draft.setStatus(-1);
        ComposeMessageFragment.onAttachmentChanged((ComposeMessageFragment) this.task.owner);
    }
}
