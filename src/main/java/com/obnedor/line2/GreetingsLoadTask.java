/*
 * Task with two modes picked by type. Type 0 fetches the account's voicemail greetings from the
 * server, turns each JSON entry with a known type into a GreetingInfo, stores the list on the
 * Account and posts a GreetingsUpdatedEvent. Any other type moves a Line2PagerAdapter's activity
 * pager to page index 4.
 */
package com.obnedor.line2;

import android.net.Uri;

import app.api.LaxResponse;
import app.database.GreetingInfo;
import com.obnedor.line2.events.GreetingsUpdatedEvent;
import com.obnedor.line2.util.FileLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GreetingsLoadTask implements Runnable {
    public final int type;
    final Object target;

    public final void run() {
        switch (this.type) {
            case 0:
                // A failed response leaves the account's greetings untouched and posts no event.
                LaxResponse response = ((Account) this.target).client.getGreetings().send();
                if (response.isSuccess()) {
                    ArrayList arrayList = new ArrayList();
                    JSONArray optJSONArray = response.getJson().optJSONArray("greetings");
                    // A success without a greetings array also changes nothing, but an empty array
                    // replaces the stored list with an empty one.
                    if (optJSONArray != null) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            String optString = optJSONObject.optString("type");
                            // This is a linear search over the GreetingType values that compares
                            // each label, ignoring case, with the entry's type string; for
                            // example, a label of "VIP" would match "vip". A missing type reads as
                            // an empty string, and entries whose type matches no label are
                            // skipped.
                            VoicemailGreeting.GreetingType matchedType = null;
                            VoicemailGreeting.GreetingType[] values = VoicemailGreeting.GreetingType.values();
                            int length = values.length;
                            int i2 = 0;
                            while (true) {
                                if (i2 >= length) {
                                    break;
                                }
                                VoicemailGreeting.GreetingType greetingType = values[i2];
                                if (greetingType.label.compareToIgnoreCase(optString) == 0) {
                                    matchedType = greetingType;
                                    break;
                                }
                                i2++;
                            }
                            if (matchedType != null) {
                                // A missing id or url becomes null, a missing date becomes 0, and
                                // a missing isDefault counts as true.
                                String optString2 = optJSONObject.optString("id", null);
                                long optLong = optJSONObject.optLong("date", 0);
                                String optString3 = optJSONObject.optString("url", null);
                                Uri uri = null;
                                // The uri stays null when the entry has no url.
                                if (optString3 != null) {
                                    uri = Uri.parse(optString3);
                                    FileLogger.logWarning("parsed uri: " + uri.toString());
                                }
                                arrayList.add(new GreetingInfo(optString2, matchedType, uri, optLong, optJSONObject.optBoolean("isDefault", true)));
                            }
                        }
                        ((Account) this.target).greetings = arrayList;
                        // The event always names all three greeting types, whichever ones arrived.
                        Line2App.postEvent(new GreetingsUpdatedEvent(VoicemailGreeting.GreetingType.Contacts, VoicemailGreeting.GreetingType.NotInContacts, VoicemailGreeting.GreetingType.VIP));
                        return;
                    }
                    return;
                }
                return;
            // For any non-zero type, the target is a Line2PagerAdapter and only the pager position
            // changes.
            default:
                ((Line2PagerAdapter) this.target).activity.viewPager.setCurrentItem(4);
                return;
        }
    }

    public GreetingsLoadTask(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
}
