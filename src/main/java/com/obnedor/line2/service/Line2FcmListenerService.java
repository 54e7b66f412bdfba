/*
 * Handles Firebase Cloud Messaging pushes and token refreshes for the app's phone lines.
 * onMessageReceived reads a JSON payload from the "line2-notify" data key and checks that its
 * line2Number belongs to a signed-in account. It then dispatches on the event name to re-register
 * or log out the line, queue message tasks, post account update events, or set up an incoming
 * softphone call. Pushes that reach the end of dispatch are acknowledged through PushAckRequest on
 * SerialWorkerThread, and a push for a number that is not signed in is acknowledged with isAck
 * false. onNewToken forwards the new token and queues one PnsRegistrationIntentService job per
 * account, the same job the stale-notification path queues.
 */
package com.obnedor.line2.service;

import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.LoginActivity;
import com.obnedor.line2.telephone.CallDetails;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.TextFormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.database.AppPreferences;
import app.database.IntentExtras;
import app.push.NetworkStateReceiver;
import app.push.PushAckRequest;
import app.push.PushEndpoint;
import app.push.PushResponseLogger;
import app.api.SerialWorkerThread;
import com.obnedor.line2.events.AccountEvent;
import app.support.CallStateChecker;
import com.obnedor.line2.reconnect.ReconnectScheduler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines only the two Firebase overrides below; both reach shared state through the
 * NumberManager, CallManager and AppPreferences singletons rather than through fields of their
 * own.
 */
public class Line2FcmListenerService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        // Every payload field comes from this data map; a push without a non-empty "line2-notify"
        // entry gets only the entry log line and no acknowledgement.
        Map<String, String> map = remoteMessage.getData();

        FileLogger.logWarning("FCMListener.onMessageReceived()...");

        String pushNotification = map.get("line2-notify");
        if (pushNotification != null && !pushNotification.isEmpty()) {
            FileLogger.logWarning(pushNotification);

            // The ack carries the sender's notificationId and the UTC receipt time, and gets its
            // isAck value only on one of the two send paths below.
            String ackTime = TextFormatUtil.getUtcTimestamp();
            HashMap<String, Object> ackData = new HashMap<>();
            ackData.put("notificationId", map.get("notificationId"));
            ackData.put("ackTime", ackTime);

            // number starts empty so that a payload that fails to parse still gives a key for the
            // token lookup; this first parse only picks the access token and feeds the signed-in
            // check, and the payload is parsed again for dispatch.
            String number = "";
            try {
                JSONObject data = new JSONObject(pushNotification);
                number = data.getString("line2Number");

                data.getString("event");
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            PushEndpoint endpoint = new PushEndpoint();
            // The ack is first authorised with the token stored for the pushed number; the
            // not-signed-in branch below swaps it for the current line's token.
            endpoint.setAccessToken(AppPreferences.getInstance().getAccountValue(
                    "Access Token",
                    number
            ));

            ArrayList<String> accountNumbers = NumberManager.getInstance().getNumbers();
            String line2Number = number.trim();
            // Signed in means some stored account number equals the pushed number after trimming
            // and ignoring case, so a stored " 123" matches a pushed "123 "; with no accounts at
            // all the flag is already false and the loop is skipped.
            boolean isUserLoggedIn = !accountNumbers.isEmpty();
            if (isUserLoggedIn) {
                FileLogger.logWarning("PUSH_NOTIFICATION Account Numbers: " + accountNumbers);
                FileLogger.logWarning("PUSH_NOTIFICATION line2Number: " + line2Number);
                isUserLoggedIn = false;
                for (String accountNumber : accountNumbers) {
                    if (accountNumber.trim().equalsIgnoreCase(line2Number)) {
                        isUserLoggedIn = true;
                        break;
                    }
                }
            }

            // A push for an unknown number is still acknowledged, but with isAck false and the
            // current line's token, and nothing else is done with it.
            if (!isUserLoggedIn) {
                FileLogger.logWarning("PUSH_NOTIFICATION User is not logged in.");
                endpoint.setAccessToken(AppPreferences.getInstance().getAccountValue(
                        "Access Token",
                        NumberManager.getInstance().getCurrentLine().getAccountNumber()
                ));

                ackData.put("isAck", false);
                PushAckRequest request = new PushAckRequest(endpoint, ackData);
                SerialWorkerThread.enqueue(new PushResponseLogger(endpoint, request));
                return;
            }

            try {
                JSONObject data = new JSONObject(pushNotification);
                String eventName = data.getString("event");
                String accountNumber = data.getString("line2Number");
                // timeStamp is optional; when it is absent incomingNotificationTimestamp stays 0
                // and dateDifference equals the current epoch time, which is why each staleness
                // check also requires timeStamp != null.
                String timeStamp = data.optString("timeStamp", null);

                long incomingNotificationTimestamp = 0;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
                        Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                if (timeStamp != null) {
                    try {
                        // The Z pattern letter expects an offset such as +0000, so a trailing
                        // literal Z is rewritten first; a value that still fails to parse leaves
                        // the timestamp at 0 while timeStamp stays non-null, so such a push counts
                        // as older than two minutes.
                        Date date = formatter.parse(timeStamp.replaceAll("Z$", "+0000"));
                        incomingNotificationTimestamp = date.getTime();
                    } catch (ParseException e) {
                        FileLogger.logThrowable("Error parsing timestamp...", e);
                    }
                }

                long currentTimeMillis = System.currentTimeMillis();
                long dateDifference = currentTimeMillis - incomingNotificationTimestamp;

                if (timeStamp != null) {
                    FileLogger.logWarning("FCM Event=" + eventName + " Number=" +
                            accountNumber + " Timestamp=" + timeStamp);
                } else {
                    FileLogger.logWarning("FCM Event=" + eventName + " Number=" +
                            accountNumber);
                }

                // This exact, case-sensitive match is stricter than the trimmed one above; a
                // number that matched only after trimming or case folding returns here with no
                // acknowledgement sent.
                if (!NumberManager.getInstance().getNumbers().contains(accountNumber)) {
                    return;
                }

                // eventType holds the PushEvent ordinal plus one, so the switch below dispatches
                // on the ordinal; an unknown name leaves it at 1, selects ordinal 0, matches no
                // case, and the push is still acknowledged with isAck true.
                int eventType = 1;
                for (PushEvent t : PushEvent.values()) {
                    if (t.name().compareToIgnoreCase(eventName) == 0) {
                        eventType = t.ordinal() + 1;
                        break;
                    }
                }

                AccountEvent event;
                CallDetails callData;

                switch (eventType - 1) {
                    case 1:
                        // Refresh a stale line, otherwise disconnect it
                        if (NumberManager.getInstance().getLineByNumber(accountNumber) == null) {
                            // A missing line is created and logged in before the stale path asks
                            // NumberManager for it again.
                            new Account(accountNumber).login();
                        }

                        // Notifications older than two minutes are treated as stale
                        if (dateDifference > 120000 && timeStamp != null) {
                            // A stale push restarts polling on the line and queues a push-token
                            // re-registration for it; 98765 is the same job id onNewToken uses, as
                            // JobIntentService expects one id per service class.
                            NumberManager.getInstance().getLineByNumber(
                                    accountNumber
                            ).startPolling();

                            Intent pnsIntent = new Intent(Line2App.getInstance(),
                                    PnsRegistrationIntentService.class);

                            pnsIntent.putExtra(IntentExtras.ACCOUNT_NUMBER, accountNumber);

                            JobIntentService.enqueueWork(
                                    Line2App.getInstance(),
                                    PnsRegistrationIntentService.class,
                                    98765,
                                    pnsIntent
                            );
                        } else {
                            // A password change less than 120000 ms ago suppresses the logout: a
                            // change 60000 ms ago gives lastCall 60000, so nothing happens and the
                            // push is still acknowledged.
                            long passwordChangedTimestamp = AppPreferences.getInstance()
                                    .getPasswordChangeTimestamp();
                            long lastCall = System.currentTimeMillis() - passwordChangedTimestamp;
                            if (lastCall > 120000) {
                                Intent dialog;
                                String message;
                                // With other lines remaining, only this line logs out and the
                                // notice dialog is shown.
                                if (NumberManager.getInstance().getLineList().size() > 1) {
                                    NumberManager.getInstance().getLineByNumber(accountNumber).logout(
                                            false
                                    );

                                    message =
                                            "The account with the phone number "
                                                    + PhoneNumber.formatNumber(accountNumber) +
                                                    " has been manually disconnected.";
                                    dialog = DialogFactory.createDialogIntentFromStrings(
                                            Line2App.getInstance(),
                                            "",
                                            message
                                    );

                                    dialog.addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Line2App.getInstance().startActivity(dialog);
                                } else {
                                    // On the last line the force-logged-out flag is set before
                                    // logout, and the login screen is started before the dialog,
                                    // so the dialog is the last activity launched.
                                    AppPreferences.getInstance().setForceLoggedOut(true);
                                    NumberManager.getInstance().getLineByNumber(accountNumber).logout(
                                            false
                                    );

                                    message =
                                            "The account with the phone number "
                                                    + PhoneNumber.formatNumber(accountNumber) +
                                                    " has been manually disconnected.";
                                    dialog = DialogFactory.createDialogIntentFromStrings(
                                            Line2App.getInstance(),
                                            "",
                                            message
                                    );

                                    dialog.addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    Intent login = new Intent(Line2App.getInstance(),
                                            LoginActivity.class);

                                    login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Line2App.getInstance().startActivity(login);
                                    Line2App.getInstance().startActivity(dialog);
                                }
                            }
                        }
                        break;
                    case 3:
                        FileLogger.logWarning("PushNotification onSmsMsgDeleted()");

                        // getLong throws JSONException when messageId is missing, which jumps to
                        // the outer catch and skips the acknowledgement; the other messageId cases
                        // behave the same way.
                        long smsMessageIdDeleted = data.getLong("messageId");

                        Runnable textMessageRemoveTask = new VoicemailStatusTask(
                                smsMessageIdDeleted,
                                accountNumber
                        );

                        Line2App.postToBackground(textMessageRemoveTask);

                        break;
                    case 4:
                        FileLogger.logWarning("PushNotificaton onSmsMsgRead()");

                        long smsMessageId = data.getLong("messageId");

                        // The id and the line number are the task's only inputs, and it runs
                        // through Line2App.postToBackground rather than on this callback.
                        Runnable messageReadTask = new VoicemailRemoveTask(smsMessageId, accountNumber);
                        Line2App.postToBackground(messageReadTask);

                        break;
                    case 2:
                        // The push's "type" has to match one of the codes 0 to 6; any
                        // other value returns early and gets no acknowledgement.
                        int type = data.getInt("type");
                        int eventKind = 0;
                        try {
                            boolean known = false;
                            // Maps type to eventKind = type + 1, so type 3 gives eventKind 4;
                            // throwing and catching locally sends unknown types to the same
                            // log-and-return exit.
                            for (int kind = 1; kind <= 7; kind++) {
                                if (kind - 1 == type) {
                                    eventKind = kind;
                                    known = true;
                                    break;
                                }
                            }
                            if (!known) {
                                throw new IllegalArgumentException();
                            }
                        } catch (IllegalArgumentException exception) {
                            FileLogger.logWarning("PushNotification onDataUpdate() - " + type
                                    + "(unknown type, ignoring)");
                            return;
                        }

                        FileLogger.logWarning("PushNotification onDataUpdate() - "
                                + eventKind);

                        event = null;
                        // Each kind posts an AccountEvent whose code equals eventKind, that is
                        // type + 1; kind 6 is posted only when the current line, not necessarily
                        // the pushed one, needs an upgrade, and otherwise nothing is posted but
                        // the push is still acknowledged.
                        switch (eventKind - 1) {
                            case 0:
                                event = new AccountEvent(accountNumber, 1);
                                break;
                            case 1:
                                event = new AccountEvent(accountNumber, 2);
                                break;
                            case 2:
                                event = new AccountEvent(accountNumber, 3);
                                break;
                            case 3:
                                event = new AccountEvent(accountNumber, 4);
                                break;
                            case 4:
                                event = new AccountEvent(accountNumber, 5);
                                break;
                            case 5:
                                if (NumberManager.getInstance().getCurrentLine().isUpgradeNeeded()) {
                                    event = new AccountEvent(accountNumber, 6);
                                }
                                break;
                            case 6:
                                event = new AccountEvent(accountNumber, 7);
                                break;
                        }

                        if (event != null) {
                            Line2App.postEvent(event);
                        }
                        break;
                    case 5:
                        FileLogger.logWarning("PushNotification onVmMsgDeleted()");

                        long purgeMessageId = data.getLong("messageId");

                        Runnable purgeTask = new VoicemailPurgeTask(purgeMessageId, accountNumber);
                        Line2App.postToBackground(purgeTask);

                        break;
                    case 6:
                        FileLogger.logWarning("PushNotification onVmMsgRead()");

                        long messageIdRead = data.getLong("messageId");

                        Runnable removeTask = new VoicemailCheckTask(messageIdRead);
                        Line2App.postToBackground(removeTask);

                        break;
                    case 7:
                        // Incoming call
                        TelephonyManager telephonyManager = (TelephonyManager) Line2App
                                .getInstance()
                                .getSystemService(TELEPHONY_SERVICE);

                        // Ignore the push while a cellular call is active
                        if (!((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                !CallStateChecker.canReadCallState()) ||
                                telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)) {
                            // Reached when the call state can be read and is not idle, and the
                            // push is then dropped without acknowledgement; on Android 12 and
                            // later without permission to read call state, the check is skipped
                            // and the call proceeds.
                            return;
                        }

                        // The call record's text fields get, in order, the push timeStamp, the
                        // sfoTimeStamp value and the local receipt time in UTC with +0000 written
                        // back as Z; it is stored on CallManager before the age check so the stale
                        // path can log it, and a missing sfoTimeStamp ends in the JSON catch.
                        callData = new CallDetails();
                        callData.setNumberText(timeStamp);

                        String sfoTimeStamp = data.getString("sfoTimeStamp");
                        String callId = data.optString("callId", "");

                        callData.setNameText(sfoTimeStamp);
                        callData.setAddressText(formatter.format(new Date(currentTimeMillis))
                                .replace("+0000", "Z"));
                        CallManager.getInstance().setCallData(callData);

                        // A call push older than 120000 ms is logged on the line as kind 3 and the
                        // call data cleared, so one 150000 ms old is recorded rather than rung;
                        // the break still leads to a positive acknowledgement.
                        if (dateDifference > 120000 && timeStamp != null) {
                            FileLogger.logWarning(
                                    "Incoming call notification is too old, ignoring..."
                            );

                            callData.setKind(3);
                            CallManager.getInstance().setCallData(callData);
                            NumberManager.getInstance().getLineByNumber(accountNumber).logCall(
                                    CallManager.getInstance().getCallData());
                            CallManager.getInstance().setCallData(null);
                            break;
                        }

                        String pmAddress = data.optString("pmAddress", null);
                        JSONArray sadAddressArray = data.optJSONArray("sadAddresses");

                        // Joins sadAddresses with ", ", so ["a","b"] gives "a, b"; an absent or
                        // empty array ends up as null.
                        String sadAddresses = "";
                        if (sadAddressArray != null) {
                            for (int i = 0; i < sadAddressArray.length(); ++i) {
                                sadAddresses += sadAddressArray.getString(i);

                                if (i + 1 < sadAddressArray.length()) {
                                    sadAddresses += ", ";
                                }
                            }
                        }

                        sadAddresses = sadAddresses.isEmpty() ? null : sadAddresses;
                        FileLogger.logWarning("callId: " + callId);
                        FileLogger.logWarning("pmAddress: " + pmAddress);
                        FileLogger.logWarning("sadAddresses: " + sadAddresses);

                        // A missing line is created and logged in here, so the softphoneLoggedIn
                        // check below reads a non-null account.
                        Account line = NumberManager.getInstance().getLineByNumber(accountNumber);
                        if (line == null) {
                            line = new Account(accountNumber);
                            line.login();
                        }

                        // When a call is already active, Line2CallService is started in the
                        // foreground; any exception from starting it is only logged and handling
                        // of the push continues.
                        if (CallManager.getInstance().isReady()
                                && CallManager.getInstance().getActiveCall() != null) {
                            Intent intent = new Intent(Line2App.getInstance(),
                                    Line2CallService.class);

                            try {
                                ContextCompat.startForegroundService(Line2App.getInstance(), intent);
                            } catch (Exception exception) {
                                FileLogger.logWarning(
                                        "Line2FcmListenerService.startForegroundService error "
                                                + exception.getMessage()
                                );

                                exception.printStackTrace();
                            }
                        }

                        // When this line's softphone is not logged in, any pending delayed logout
                        // is cancelled first and re-armed after the incoming-call login; with no
                        // active call, the reconnect timeout and interval are both set to 20000 ms
                        // and network status is re-evaluated.
                        if (!line.softphoneLoggedIn) {
                            CallManager.getInstance().stopDelayedSoftphoneLogout(accountNumber);

                            if (CallManager.getInstance().getActiveCall() == null) {
                                ReconnectScheduler.getInstance().setTimeoutMs(20000);
                                ReconnectScheduler.getInstance().setIntervalMs(20000);
                                NetworkStateReceiver.getInstance().updateNetworkStatus(
                                        Line2App.getInstance()
                                );
                            }

                            // With cell-voice-only set, neither the softphone login nor the
                            // delayed logout is started for this call.
                            if (!AppPreferences.getInstance().getCellVoiceOnly()) {
                                CallManager.getInstance().loginSoftphoneForIncomingCall(
                                        accountNumber,
                                        pmAddress,
                                        callId
                                );

                                CallManager.getInstance().startDelayedSoftphoneLogout(accountNumber);
                            }
                        } else {
                            // When the softphone is already logged in, the call is logged on the
                            // line as kind 4 and the call data cleared.
                            callData.setKind(4);
                            CallManager.getInstance().setCallData(callData);
                            NumberManager.getInstance().getLineByNumber(accountNumber).logCall(
                                    CallManager.getInstance().getCallData()
                            );

                            CallManager.getInstance().setCallData(null);
                        }
                        break;
                }

                // Each case that breaks, and an unmatched event, ends here; the early returns and
                // any JSONException skip the acknowledgement.
                FileLogger.logWarning("PUSH_NOTIFICATION User is logged in.");

                ackData.put("isAck", true);
                PushAckRequest request = new PushAckRequest(endpoint, ackData);
                SerialWorkerThread.enqueue(new PushResponseLogger(endpoint, request));
            } catch (JSONException exception) {
                FileLogger.logError("Error parsing push notification...");
                exception.printStackTrace();
            }
        }
    }

    /**
     * Runs on a new registration token: it passes the token to AppsFlyer uninstall tracking,
     * requests the Firebase installation id for InstallationIdListener, and queues one
     * re-registration job per stored account number; with no accounts only the first two steps
     * run.
     */
    @Override
    public final void onNewToken(String s) {
        super.onNewToken(s);

        FileLogger.logWarning("onNewToken()...");

        AppsFlyerLib.getInstance().updateServerUninstallToken(Line2App.getInstance(), s);

        FirebaseInstallations
                .getInstance()
                .getId()
                .addOnCompleteListener(new InstallationIdListener());

        ArrayList<String> numbers = NumberManager.getInstance().getNumbers();
        // Each job carries its account number as an extra, and all of them share job id 98765,
        // matching the stale-push path.
        for (String accountNumber : numbers) {
            Intent pnsIntent = new Intent(Line2App.getInstance(),
                    PnsRegistrationIntentService.class);

            pnsIntent.putExtra(IntentExtras.ACCOUNT_NUMBER, accountNumber);

            JobIntentService.enqueueWork(
                    Line2App.getInstance(),
                    PnsRegistrationIntentService.class,
                    98765,
                    pnsIntent
            );
        }
    }
}
