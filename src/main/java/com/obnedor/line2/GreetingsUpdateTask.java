/*
 * Sends greeting settings to the server. When the first upload status is 0, it replaces the
 * owner's cached greeting of the same type with the first greeting the server returns.
 * GreetingsUpdatedEvent is posted once for each replaced entry. VoicemailGreetingUploadedEvent is
 * posted whatever the outcome and carries the response result.
 */
package com.obnedor.line2;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.LaxResponse;
import app.database.GreetingInfo;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.events.VoicemailGreetingUploadedEvent;
import com.obnedor.line2.events.GreetingsUpdatedEvent;

final class GreetingsUpdateTask implements Runnable {
    final Account owner;
    final Map params;

    GreetingsUpdateTask(Account account, HashMap hash) {
        super();
        this.owner = account;
        this.params = hash;
    }

    @Override
    public void run() {
        LaxResponse response = this.owner.client.setGreetings(this.params).send();
        if(response.isSuccess()) {
            JSONObject json = response.getJson();
            JSONArray statusArray = json.optJSONArray("uploadStatus");
            // Only the first upload entry is checked; status 0 lets the cache update go ahead, and
            // any other value skips it.
            int query = statusArray.optJSONObject(0).optInt("status");
            if(query == 0) {
                JSONArray greetingArray = json.optJSONArray("greetings");
                JSONObject u = greetingArray.optJSONObject(0);

                String repr = u.optString("type");
                VoicemailGreeting.GreetingType type = null;
                // Types are matched by label, ignoring case; type stays null if no label matches.
                for(VoicemailGreeting.GreetingType t : VoicemailGreeting.GreetingType.values()) {
                    if(t.label.compareToIgnoreCase(repr) == 0) {
                        type = t;
                        break;
                    }
                }

                // A missing id or url becomes null, a missing date becomes 0, and a missing
                // isDefault becomes true.
                String id = u.optString("id", null);
                long lastModified = u.optLong("date", 0L);
                Uri uri = null;
                String uriStr = u.optString("url", null);
                if(uriStr != null) {
                    uri = Uri.parse(uriStr);
                    FileLogger.logWarning("parsed uri: " + uri.toString());
                }
                boolean is_default = u.optBoolean("isDefault", true);

                GreetingInfo i = new GreetingInfo(id, type, uri, lastModified, is_default);

                // Every cached entry whose type equals the new greeting's type is overwritten at
                // its own index, and one event is posted per replacement.
                for(GreetingInfo g : this.owner.greetings) {
                    if (g.type == i.type) {
                        this.owner.greetings.set(this.owner.greetings.indexOf(g), i);
                        Line2App.postEvent(new GreetingsUpdatedEvent(type));
                    }
                }
            }

        }
        // Reached on both the success and failure paths.
        Line2App.postEvent(new VoicemailGreetingUploadedEvent(response.getResult()));
    }

}
