/*
 * Fetches the account's blocked contacts from the server and turns the first number of each
 * contact into E.164 form. It hands the resulting set to ContactResolver as the group members for
 * this account number, then posts BlockedNumberReceivedEvent. A failed request does nothing. A
 * malformed response is logged and the task returns before the set is stored or the event posted.
 */
package com.obnedor.line2;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.LaxRequest;
import app.api.LaxResponse;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import app.database.ContactResolver;
import com.obnedor.line2.events.BlockedNumberReceivedEvent;

final class BlockedNumbersSyncTask implements Runnable {
    final Account account;

    BlockedNumbersSyncTask(Account account) {
        this.account = account;
    }

    @Override
    public final void run() {
        LaxRequest blockedNumbers = this.account.client.getBlockedNumbers();
        HashSet<String> hashSet = new HashSet<>();
        LaxResponse response = blockedNumbers.send();
        if (response.isSuccess()) {
            JSONObject json = response.getJson();
            try {
                JSONArray contacts = json.getJSONArray("contacts");
                // Sized to the contact count. Numbers that normalise to the same E.164 value
                // collapse into one entry.
                hashSet = new HashSet<>(contacts.length());
                for (int i = 0; i < contacts.length(); i++) {
                    JSONArray numberArray = contacts.getJSONObject(i).getJSONArray("numbers");
                    // Contacts with an empty numbers array are skipped, and only the first number
                    // counts. For example, a contact with numbers [A, B] adds only A.
                    if (numberArray.length() > 0) {
                        String number = numberArray.getJSONObject(0).getString("number");
                        hashSet.add(new PhoneNumber(number).getE164Number());
                    }
                }
            } catch (JSONException e) {
                FileLogger.logError("Problem retrieving blocked numbers...");
                e.printStackTrace();
                return;
            }
            ContactResolver.getInstance().setGroupMembers(hashSet, this.account.accountNumber);
            Line2App.postEvent(new BlockedNumberReceivedEvent());
        }
    }
}
