/*
 * Click handler that casts its target to ConversationDetailsFragment and takes the first
 * participant as a PhoneNumber. It then views the contact URI that ContactResolver gives for that
 * number.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import app.database.ContactResolver;
import com.obnedor.line2.util.PhoneNumber;

/**
 * The "view contact" action of a ConversationDetailsFragment (type 1): opens the contact of the
 * first participant.
 */
final class InCallFragmentButtonTarget implements View.OnClickListener {
    public final int type;
    final Object target;

    @Override
    public final void onClick(View view) {
        ConversationDetailsFragment fragment = (ConversationDetailsFragment) this.target;
        // Needs at least one participant; with none, next() throws NoSuchElementException.
        PhoneNumber number = (PhoneNumber) fragment.participants.iterator().next();
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, ContactResolver.getInstance().getContactUri(number)));
    }

    public InCallFragmentButtonTarget(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
