/*
 * Opens ComposeMessageActivity addressed to the normalized digits of the fragment's voicemail
 * contact.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import app.database.IntentExtras;

final class VoicemailComposeClickListener implements View.OnClickListener {
    final VoicemailPlayerFragment fragment;

    VoicemailComposeClickListener(VoicemailPlayerFragment composePlayerFragment) {
        super();
        this.fragment = composePlayerFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), ComposeMessageActivity.class);
        intent.putExtra(IntentExtras.EXTRA_DESTINATION, this.fragment.voicemail.getContact().getNormalizedDigits());
        // Unlike the quick-contact listener, this one leaves the hosting activity running, so the
        // player stays on the back stack.
        this.fragment.startActivity(intent);
    }
}
