/*
 * Handles a tap on an item in the attachment dialog. Position 0 starts the camera, 1 opens the
 * system image gallery and 2 opens a generic file chooser. Gallery and chooser results return to
 * the conversation fragment under request codes 1 and 3. Once the switch ends, including for an
 * unmatched position, the dialog that the menu listener stored in activeDialog is dismissed.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.obnedor.line2.util.FileLogger;

final class AttachmentPickerItemListener implements AdapterView.OnItemClickListener {
    final AttachmentMenuClickListener menuListener;

    AttachmentPickerItemListener(AttachmentMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        switch (position) {
            case 0:
                // Below API 30 the camera starts only when the activity's hasCameraPermission
                // returns true; from API 30 the choice is left to the fragment's
                // launchCameraIfAvailable.
                if (Build.VERSION.SDK_INT < 30) {
                    if (((Line2FragmentActivity) this.menuListener.fragment.requireActivity()).hasCameraPermission()) {
                        this.menuListener.fragment.launchCamera();
                    }
                } else {
                    ConversationFragment.launchCameraIfAvailable(this.menuListener.fragment);
                }
                break;
            case 1:
                intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // EXTRA_LOCAL_ONLY asks the picker to offer only content already on the device.
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                this.menuListener.fragment.startActivityForResult(intent, 1);
                break;
            case 2:
                intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                try {
                    // If starting the chooser throws, for example when no installed app handles
                    // GET_CONTENT, the error is logged and the dialog is still dismissed below.
                    this.menuListener.fragment.startActivityForResult(intent, 3);
                    break;
                } catch (Exception e) {
                    FileLogger.logThrowable("Error while attempting to attach file...", e);
                    e.printStackTrace();
                    break;
                }
        }
        this.menuListener.fragment.activeDialog.dismiss();
    }
}
