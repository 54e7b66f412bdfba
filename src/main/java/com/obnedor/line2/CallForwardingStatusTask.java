/*
 * Runs one of two jobs chosen by `kind`. Kind 0 fetches the call-through status for an `Account`
 * and reconciles it with local preferences. When two or more numbers exist and a local number is
 * stored, local settings are pushed to the server; otherwise the server's values are copied
 * locally. Any other kind applies a voicemail list to a `VoiceReplyTask`'s adapter and empty view.
 */
package com.obnedor.line2;

import android.widget.TextView;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AppKeyProvider;

import app.api.AccountApi;
import app.api.LaxResponse;
import app.api.SerialWorkerThread;
import app.database.AppPreferences;
import com.obnedor.line2.events.CallThroughReceivedEvent;

import java.io.Serializable;
import java.util.ArrayList;

final class CallForwardingStatusTask implements Runnable {
    public final int kind;
    final Object owner;
    final Serializable payload;

    public CallForwardingStatusTask(Object owner, Serializable payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // `payload` is passed as the string argument of `getCallThrough`; nothing else
                // happens unless the response succeeds.
                LaxResponse response = ((Account) this.owner).client.getCallThrough((String) this.payload).send();
                if (response.isSuccess()) {
                    boolean callThroughActive;
                    String activeState = response.getJson().optString("active");
                    String remoteNumber = response.getJson().optString("callThroughNumber");
                    // Only "enabled", in any letter case, counts as active; "disabled", an empty
                    // string or any other value all give false.
                    if (activeState.equalsIgnoreCase("enabled")) {
                        callThroughActive = true;
                    } else if (activeState.equalsIgnoreCase("disabled")) {
                        callThroughActive = false;
                    } else {
                        callThroughActive = false;
                    }
                    // This condition decides the direction of the sync. For example, with 2
                    // numbers and a stored number, local values win; with 1 number or no stored
                    // number, the remote values overwrite the preferences.
                    if (NumberManager.getInstance().getNumbers().size() >= 2 && AppPreferences.getInstance().getCallThroughNumber() != null) {
                        boolean cellVoiceOnly = AppPreferences.getInstance().getCellVoiceOnly();
                        String callThroughNumber = AppPreferences.getInstance().getCallThroughNumber();
                        // Nothing is sent when the remote flag equals the local cell-voice-only
                        // flag and the numbers match; for example, remote "ENABLED" with local
                        // true and the same number needs no update.
                        if (!(callThroughActive == cellVoiceOnly && callThroughNumber.equals(remoteNumber))) {
                            String number;
                            AccountApi client = ((Account) this.owner).client;
                            AppKeyProvider.getAndroidId(Line2App.getInstance());
                            // Only when pushing the local pair fails is a fallback number chosen
                            // and retried through `AccountSyncTask`, which always sends
                            // cell-voice-only as false.
                            if (!client.setCallThroughBatch(callThroughNumber, cellVoiceOnly).send().isSuccess()) {
                                // The fallback order is the remote number if non-empty, then the
                                // stored number if non-empty, then the device's phone number, and
                                // finally the fixed literal below.
                                if (remoteNumber == null || remoteNumber.isEmpty()) {
                                    if (callThroughNumber == null || callThroughNumber.isEmpty()) {
                                        number = AppKeyProvider.getPhoneNumber(Line2App.getInstance());
                                        if (number == null || number.isEmpty()) {
                                            number = "15555555555";
                                        }
                                    } else {
                                        number = callThroughNumber;
                                    }
                                } else {
                                    number = remoteNumber;
                                }
                                SerialWorkerThread.post(new AccountSyncTask(0, this, number));
                            }
                        }
                    } else {
                        // The remote number is stored as received, even when it is empty.
                        AppPreferences.getInstance().setCellVoiceOnly(callThroughActive);
                        AppPreferences.getInstance().setCallThroughNumber(remoteNumber);
                        if (callThroughActive) {
                            // An active call-through also logs out the softphone.
                            CallManager.getInstance().logoutSoftphone();
                        }
                    }
                    // Posted after either branch of a successful fetch, including when nothing
                    // needed changing; a failed fetch posts nothing.
                    Line2App.postEvent(new CallThroughReceivedEvent());
                    return;
                }
                return;
            default:
                VoicemailListAdapter voicemailListAdapter;
                // The empty view is hidden only when the list has at least one item; an empty or
                // null list leaves its visibility as it was.
                if ((TextView) ((VoiceReplyTask) this.owner).emptyView != null) {
                    ArrayList arrayList = (ArrayList) this.payload;
                    if (arrayList != null && arrayList.size() > 0) {
                        ((TextView) ((VoiceReplyTask) this.owner).emptyView).setVisibility(8);
                    }
                }
                voicemailListAdapter = (VoicemailListAdapter) ((VoiceReplyTask) this.owner).adapter;
                // The adapter receives the list as is, null included, before `refresh()` redraws
                // it.
                voicemailListAdapter.voicemails = (ArrayList) this.payload;
                voicemailListAdapter.refresh();
                return;
        }
    }
}
