/*
 * Runs one of two background jobs, chosen by kind. Kind 0 treats payload as filter text, searches
 * contacts that have a phone number, builds a (display name, number) pair for each of their
 * numbers and posts the list to the main thread through ListDispatchRunnable. Any other kind
 * treats target as a MessageManager and payload as a VoicemailsChangedEvent, and asks for the
 * voicemail notification of that account to be updated.
 */
package com.obnedor.line2;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Pair;

import java.util.ArrayList;

import app.database.ContactResolver;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.events.VoicemailsChangedEvent;

final class DispatchTask implements Runnable {
    public final int kind;
    final Object target;
    final Object payload;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Cursor query = null;
                try {
                    // Results are ordered by times contacted, highest first, then by name. A
                    // failed query is logged and leaves the result empty, and the empty result is
                    // still posted.
                    query = Line2App.getInstance().getContentResolver().query(
                            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(((CharSequence)payload).toString())),
                            new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Contacts._ID},
                            "has_phone_number=?",
                            new String[]{"1"},
                            (ContactsContract.Data.TIMES_CONTACTED + " DESC, " + ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC"));
                } catch (Exception e) {
                    FileLogger.logThrowable("Problem running query filter on contacts", e);
                }

                ArrayList<Pair<String, String>> result = new ArrayList<>();
                while (query != null && query.moveToNext()) {
                    String displayName = query.getString(0);
                    // One phone query runs per matching contact, keyed by that contact's _ID
                    // column.
                    Cursor phoneCursor = Line2App.getInstance().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                            (ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?"),
                            new String[]{Long.valueOf(query.getLong(1)).toString()},
                            null);
                    while (phoneCursor != null && phoneCursor.moveToNext()) {
                        final Pair<String, String> phoneNumber = new Pair<>(displayName, phoneCursor.getString(0));
                        result.add(phoneNumber);
                        // Each number is looked up in ContactResolver; the returned name is not
                        // used here.
                        ContactResolver.getInstance().getNameForNumber(phoneNumber.second);
                    }
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
                if (query != null) query.close();
                // Posted even when empty, so the main thread always gets a list.
                Line2App.postToMain(new ListDispatchRunnable(0, this, result));
                break;
            }
            default: {
                final VoicemailsChangedEvent event = ((VoicemailsChangedEvent) payload);
                ((MessageManager) target).updateVoicemailNotificationAsync(event.accountNumber, event.flag);
                break;
            }
        }
    }

    public DispatchTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
