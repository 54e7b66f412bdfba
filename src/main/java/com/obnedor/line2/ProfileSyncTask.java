/*
 * Runnable with two modes chosen by type. Type 0 downloads the user's profile, saves the SMS and
 * ten-DLC status to AppPreferences, rebuilds the Account's ContactProfile and posts a
 * UserInfoUpdatedEvent. Any other type sends the incoming call to voicemail and cancels
 * notification id 3.
 */
package com.obnedor.line2;

import android.app.NotificationManager;

import app.api.LaxResponse;
import app.database.AppPreferences;
import app.database.ContactProfile;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.PhoneNumber;

import org.json.JSONObject;

final class ProfileSyncTask implements Runnable {
    public final int type;
    final Object target;

    public final void run() {
        switch (this.type) {
            case 0:
                LaxResponse response = ((Account) this.target).client.getUserProfile().send();
                // Nothing changes when the request fails.
                if (response.isSuccess()) {
                    String str = "";
                    JSONObject optJSONObject = response.getJson().optJSONObject("profile");
                    // Each smsStatus field falls back to an empty string when either the object or
                    // the field is missing.
                    JSONObject optJSONObject2 = optJSONObject != null ? optJSONObject.optJSONObject("smsStatus") : null;
                    String optString = optJSONObject2 != null ? optJSONObject2.optString("status", str) : str;
                    // checkA2pBlocked turns the status string into the SMS-enabled flag, which is
                    // stored in both the preferences and the profile.
                    Boolean smsEnabled = Account.checkA2pBlocked((Account) this.target, optString);
                    String optString2 = optJSONObject2 != null ? optJSONObject2.optString("tenDlcText", str) : str;
                    String optString3 = optJSONObject2 != null ? optJSONObject2.optString("tenDlcHyperLinkText", str) : str;
                    // str first serves as the empty default and then holds the hyperlink URL.
                    if (optJSONObject2 != null) {
                        str = optJSONObject2.optString("tenDlcHyperLinkUrl", str);
                    }

                    // The preferences are written before the profile object is replaced, and the
                    // event is posted after both.
                    AppPreferences.getInstance().saveTenDlcStatus((String) optString, smsEnabled, optString2, optString3, str, optJSONObject.optString("telephoneNumber", ""));
                    ((Account) this.target).profile = new ContactProfile(new PhoneNumber(optJSONObject.optString("telephoneNumber", "")), optJSONObject.optString("firstName", ""), optJSONObject.optString("lastName", ""), optJSONObject.optString("email", ""), optJSONObject.optBoolean("emailVerified", false), new PhoneNumber(optJSONObject.optString("mobilePhone", "")), optString, smsEnabled, optString2, optString3, str, optJSONObject.optString("city", ""), optJSONObject.optString("state", ""), optJSONObject.optString("country", ""), optJSONObject.optString("company", ""));
                    Line2App.postEvent(new UserInfoUpdatedEvent());
                    return;
                }
                return;
            default:
                // For any non-zero type, the target object is not used.
                CallManager.getInstance().sendCallToVoicemail(CallManager.getInstance().getIncomingCall());
                ((NotificationManager) Line2App.getInstance().getSystemService("notification")).cancel(3);
                return;
        }
    }

    public ProfileSyncTask(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
}
