/*
 * Opens the attachment options dialog when the attach control is clicked. The dialog is stored in
 * the fragment's activeDialog so that AttachmentPickerItemListener can dismiss it after a choice.
 */
package com.obnedor.line2;

import android.view.View;

import com.obnedor.line2.util.DialogFactory;

final class AttachmentMenuClickListener implements View.OnClickListener {
    final ConversationFragment fragment;

    AttachmentMenuClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The two flags passed are true only while the draft has no attachment and the fragment's
        // hasCamera or hasImagePicker flag is set.
        this.fragment.activeDialog = DialogFactory.createOptionsListDialog(this.fragment.getActivity(), new AttachmentPickerItemListener(this), this.fragment.draft.attachment == null && this.fragment.hasCamera, this.fragment.draft.attachment == null && this.fragment.hasImagePicker);
        this.fragment.activeDialog.show();
    }
}
