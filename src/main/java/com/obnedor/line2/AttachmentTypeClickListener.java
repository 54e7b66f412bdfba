/*
 * Handles a tap in the attachment-type list. Position 0 captures a photo with the camera, 1 opens
 * the image gallery and 2 opens a system picker for any openable file. The pickers start on the
 * compose fragment with request codes 1 and 3. Launch failures are logged instead of thrown, and
 * the options dialog stored on the fragment is dismissed afterwards.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.obnedor.line2.util.FileLogger;

final class AttachmentTypeClickListener implements AdapterView.OnItemClickListener {
    final InsertAttachmentClickListener owner;

    AttachmentTypeClickListener(InsertAttachmentClickListener listener) {
        this.owner = listener;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Exception e;
        Intent intent;
        String str;
        if (i != 0) {
            if (i == 1) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Asks the gallery for items already on the device only.
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                str = "Error opening Gallery...";
                try {
                    this.owner.fragment.startActivityForResult(intent, 1);
                } catch (Exception e2) {
                    e = e2;
                    FileLogger.logThrowable(str, e);
                    e.printStackTrace();
                }
            } else if (i == 2) {
                intent = new Intent("android.intent.action.GET_CONTENT");
                // Any MIME type is accepted, and the openable category limits results to content
                // that can be opened as a stream.
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                str = "Error while attempting to attach file...";
                try {
                    this.owner.fragment.startActivityForResult(intent, 3);
                } catch (Exception e3) {
                    e = e3;
                    FileLogger.logThrowable(str, e);
                    e.printStackTrace();
                }
            }
        } else if (Build.VERSION.SDK_INT < 30) {
            if (((Line2FragmentActivity)this.owner.fragment.requireActivity()).ensureCameraPermission()) {
                this.owner.fragment.launchCamera();
            }
        } else {
            ComposeMessageFragment.startCameraCapture(this.owner.fragment);
        }
        // Runs after every branch, including positions other than 0 to 2, so an unknown position
        // still closes the dialog.
        this.owner.fragment.pendingDialog.dismiss();
    }
}
