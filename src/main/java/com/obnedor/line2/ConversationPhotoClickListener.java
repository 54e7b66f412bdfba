/*
 * Click handler that turns the row's photo URI into a contact URI by using its second path segment
 * as the contact id, then views that contact.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the contact whose photo URI (contacts/ID/photo) a details row shows.
 */
final class ConversationPhotoClickListener implements View.OnClickListener {
    final ConversationDetailsAdapter outer;
    final Uri photoUri;

    ConversationPhotoClickListener(ConversationDetailsAdapter conversationDetailsAdapter, Uri photoUri) {
        this.outer = conversationDetailsAdapter;
        this.photoUri = photoUri;
    }

    @Override
    public final void onClick(View view) {
        // For a photo URI with path contacts/42/photo, segment 1 is 42, so the Contacts content
        // URI gets 42 appended.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, this.photoUri.getPathSegments().get(1));
        this.outer.fragment.startActivity(new Intent(Intent.ACTION_VIEW, contactUri));
    }
}
