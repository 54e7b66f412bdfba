/*
 * Snapshot of one phone number's contact details, read once from the contact resolver's cache when
 * the entry is built.
 */
package com.obnedor.line2;

import android.net.Uri;

import com.obnedor.line2.util.PhoneNumber;
import app.database.ContactResolver;

final class ContactEntry {
    protected String displayName;
    protected PhoneNumber number;
    protected String name;
    protected Uri photoUri;

    public ContactEntry(PhoneNumber phoneNumber) {
        number = phoneNumber;
        name = ContactResolver.getInstance().getCachedName(phoneNumber);

        // A null or empty cached name falls back to the formatted number.
        displayName = (name == null || name.isEmpty()) ? phoneNumber.getFormattedNumber() : name;
        photoUri = ContactResolver.getInstance().getPhotoUri(phoneNumber);
    }
}
