/*
 * Dialog fragment built as an AlertDialog titled with dialog_delete, whose negative button runs
 * DeleteMessagesClickListener and whose positive button runs MessagesDialogClickListener.
 */
package com.obnedor.line2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

@SuppressLint({"ValidFragment"})
public class MessagesFragment$DeleteConversationDialog extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // No message body is set; both button labels come from raw resource ids.
        return new AlertDialog.Builder(this.requireActivity())
                .setTitle(R.string.dialog_delete)
                .setNegativeButton(2131821641, new DeleteMessagesClickListener())
                .setPositiveButton(2131821183, new MessagesDialogClickListener()).create();
    }
}
