/*
 * Handles clicks for three unrelated screens, choosing the behaviour from the mode passed to the
 * constructor. Mode 0 opens the contact picker from the compose screen, and mode 1 drops the
 * clicked message's id from the conversation's updated set and redraws the list. Any other mode
 * closes the greeting recorder.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import app.database.Message2;

final class ActionClickListener implements View.OnClickListener {
    /**
     * Cast to ComposeMessageFragment, ConversationAdapter or RecordGreetingFragment according to
     * the mode, so pairing a mode with another type throws ClassCastException on click.
     */
    final Object fragment;
    public final int nach_action_mode;


    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.nach_action_mode) {
        case 0: {
            // A null recipient list counts as empty; at 10 or more recipients the picker stays
            // closed and a toast is shown instead.
            if (((ComposeMessageFragment) this.fragment).draft.recipients == null || ((ComposeMessageFragment) this.fragment).draft.recipients.size() < 10) {
                // If the permission check returns false, the click does nothing further.
                if (!((Line2FragmentActivity) ((ComposeMessageFragment) this.fragment).requireActivity()).checkContactsPermission()) break;
                intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                ((ComposeMessageFragment) this.fragment).startActivityForResult(intent, 4);
            } else {
                Toast.makeText(((ComposeMessageFragment) this.fragment).requireActivity(), 2131821058, 0).show();
            }
            break;
        }
        case 1: {
            Message2 message2 = (Message2) view.getTag();
            // The id is removed only when present, and the adapter redraws either way.
            if (((ConversationAdapter) this.fragment).fragment.updatedMessageIds.contains(message2.getId())) {
                ((ConversationAdapter) this.fragment).fragment.updatedMessageIds.remove(Long.valueOf(message2.getId()));
            }
            ((ConversationAdapter) this.fragment).notifyDataSetChanged();
            break;
        }
        default: {
            RecordGreetingFragment.dismissAndFinish((RecordGreetingFragment) this.fragment);
            break;
        }
        }
    }

    public ActionClickListener(Object object, int mode) {
        this.nach_action_mode = mode;
        this.fragment = object;
    }
}
