/*
 * Builds and shows the attachment options dialog and stores it on the fragment, so the item
 * listener can dismiss it. The camera and image entries are offered only when no attachment is set
 * yet and the matching fragment flag is true.
 */
package com.obnedor.line2;

import android.view.View;

import com.obnedor.line2.util.DialogFactory;

final class InsertAttachmentClickListener implements View.OnClickListener {
    final ComposeMessageFragment fragment;

    InsertAttachmentClickListener(ComposeMessageFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.pendingDialog = DialogFactory.createOptionsListDialog(this.fragment.requireActivity(), new AttachmentTypeClickListener(this), this.fragment.draft.attachment == null && this.fragment.hasCamera, this.fragment.draft.attachment == null && this.fragment.hasImagePicker);
        this.fragment.pendingDialog.show();
    }
}
