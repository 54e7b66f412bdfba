/*
 * Click handler that opens ComposeMessageActivity for one address, passed as its toString() in the
 * ADDRESS extra. The adapter's fragment supplies the activity for the intent and also starts it.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import app.database.IntentExtras;
import com.obnedor.line2.util.PhoneNumber;

final class StartComposeClickListener implements View.OnClickListener {

    final ConversationDetailsAdapter fragment;
    final PhoneNumber address;

    StartComposeClickListener(ConversationDetailsAdapter fragment1, PhoneNumber address1) {
        fragment = fragment1;
        address = address1;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.fragment.getActivity(), ComposeMessageActivity.class);
        intent.putExtra(IntentExtras.ADDRESS, address.toString());
        fragment.fragment.startActivity(intent);
    }
}
