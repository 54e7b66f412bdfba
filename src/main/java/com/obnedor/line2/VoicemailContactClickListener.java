/*
 * Click handler for two screens, chosen by type: type 0 clears the attachment in a
 * ConversationFragment. Any other type opens the contact behind a voicemail's phone number from a
 * VoicemailPlayerFragment.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.database.ContactResolver;

final class VoicemailContactClickListener implements View.OnClickListener {
    public final int type;
    final Fragment fragment;

    public VoicemailContactClickListener(Fragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ConversationFragment.clearAttachment((ConversationFragment) this.fragment);
                return;
            default:
                // Does nothing when the voicemail has no phone number.
                if (((VoicemailPlayerFragment) this.fragment).voicemail.getPhoneNumber() != null) {
                    Uri uri = ContactResolver.getInstance().getContactUriForNumber(((VoicemailPlayerFragment) this.fragment).voicemail.getPhoneNumber());
                    // A known contact opens with a VIEW intent on its URI. Otherwise the number
                    // goes to the show-or-create contact action as a tel: URI; for example,
                    // 5551234 becomes tel:5551234.
                    if (uri != null) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(uri);
                        ((VoicemailPlayerFragment) this.fragment).startActivity(intent);
                        return;
                    }
                    ((VoicemailPlayerFragment) this.fragment).startActivity(new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + ((VoicemailPlayerFragment) this.fragment).voicemail.getPhoneNumber())));
                    return;
                }
                return;
        }
    }
}
