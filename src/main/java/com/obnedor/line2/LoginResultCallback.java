/*
 * Receives API responses for one Account and turns them into follow-up work. A login response
 * always stores the returned access token and expiry. On success it records the account's ids, may
 * make the account active, starts a chain of refreshes, sets up notification channels and queues
 * push registration, while certain credential failures with no lines sign the user out. E911
 * status responses save or clear the stored address and may open an alert guarded by
 * DialogFactory.enabled. A successful upgrade or account creation sets retryPending, which
 * onGetForwardingSettings clears on success or answers with a delayed ConnectionRetryTask after a
 * connection error.
 */
package com.obnedor.line2;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;

import app.api.LaxResponse;
import app.api.NoOpListener;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import app.database.E911Address;
import app.database.IntentExtras;
import app.database.AppPreferences;
import com.obnedor.line2.service.PnsRegistrationIntentService;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.NoE911AddressDialogActivity;
import com.obnedor.line2.util.PhoneNumber;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResultCallback extends NoOpListener {
    final Account account;
    /**
     * Set when an upgrade or account creation succeeds. While it is set, forwarding-settings
     * responses are watched for connection errors, and only a successful response clears it.
     */
    private boolean retryPending = false;

    @Override
    public final void onLoginResponse(LaxResponse apiResponse) {
        FileLogger.logWarning("LaxAdapter.loginUser: " + apiResponse.getResult().name());

        AppPreferences.getInstance().clearLoggedOnElsewhere();
        // optString yields an empty string for a missing key, so setPasscode runs on failed logins
        // too, with whatever the response carried.
        String accessToken = apiResponse.getJson().optString("accessToken");
        String tokenExpires = apiResponse.getJson().optString("tokenExpires");
        this.account.setPasscode(accessToken, tokenExpires);
        if (apiResponse.isSuccess()) {
            String accountId = apiResponse.getJson().optString("AccountId");
            String visitorId = apiResponse.getJson().optString("VisitorId");
            AppPreferences.getInstance().saveAccountValue("Account ID", this.account.accountNumber, accountId);
            AppPreferences.getInstance().saveAccountValue("Visitor ID", this.account.accountNumber, visitorId);
            String activeNumber = AppPreferences.getInstance().getActiveAccountNumber();
            // The account becomes active when no active number is stored or when it is already the
            // active one; a different stored number is left in place.
            if (activeNumber != null && activeNumber.equals(this.account.accountNumber) || activeNumber == null) {
                NumberManager.getInstance().setActiveNumber(this.account.accountNumber);
            }
            AppPreferences.getInstance().setForceLoggedOut(false);
            this.account.fetchAccountDetails();
            this.account.refreshCallLog();
            this.account.startPolling();
            this.account.stopPolling();
            this.account.syncSettings();
            this.account.refreshRouting();
            this.account.setCallWaiting(true);
            this.account.refreshCallerIdState();
            // The blocked-number sync is posted to the serial worker thread rather than run on the
            // calling thread.
            SerialWorkerThread.post(new BlockedNumbersSyncTask(this.account));
            this.account.refreshCallerIdCache();
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager)Line2App.getInstance().getSystemService("notification");
                // The group id is the raw account number and each channel id is that number plus a
                // suffix, so each account gets its own voicemail, missed-call and message
                // channels.
                NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(this.account.accountNumber, PhoneNumber.formatNumber(this.account.accountNumber));
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                NotificationChannel voicemailChannel = new NotificationChannel(this.account.accountNumber + " - voicemail", Line2App.getInstance().getString(2131821623), 4);
                voicemailChannel.setGroup(this.account.accountNumber);
                NotificationChannel missedCallsChannel = new NotificationChannel(this.account.accountNumber + " - missed calls", Line2App.getInstance().getString(2131821077), 4);
                missedCallsChannel.setGroup(this.account.accountNumber);
                NotificationChannel messagesChannel = new NotificationChannel(this.account.accountNumber + " - messages", Line2App.getInstance().getString(2131821068), 4);
                messagesChannel.setGroup(this.account.accountNumber);
                notificationManager.createNotificationChannel(voicemailChannel);
                notificationManager.createNotificationChannel(missedCallsChannel);
                notificationManager.createNotificationChannel(messagesChannel);
            }
            Intent intent = new Intent(Line2App.getInstance(), PnsRegistrationIntentService.class);
            intent.putExtra(IntentExtras.EXTRA_ACCOUNT_NUMBER, this.account.accountNumber);
            Line2App app = Line2App.getInstance();
            // JobIntentService expects the same job id for all work enqueued for a given service
            // class, so 98765 belongs to PnsRegistrationIntentService.
            JobIntentService.enqueueWork(app, PnsRegistrationIntentService.class, 98765, intent);
        } else {
            // While the login-screen flag is set, a failed login does nothing more here.
            if (AppPreferences.getInstance().getShowingLoginActivity()) {
                return;
            }
            ResultCode result = apiResponse.getResult();
            // Only these four credential errors, and only with an empty line list, log out and
            // restart the UI. Other failures, such as a connection error, change nothing beyond
            // the stored token.
            if ((result == ResultCode.NonUniqueEmailAddress || result == ResultCode.UnknownEmailAddress || result == ResultCode.IncorrectPassword || result == ResultCode.InvalidPhoneNumber) && NumberManager.getInstance().getLineList().size() == 0) {
                this.account.logout(false);
                Intent intent;
                // A color id of 3 goes straight to LoginActivity; any other value goes to
                // LaunchActivity.
                if (NumberManager.getInstance().getColorId() != 3) {
                    intent = new Intent(Line2App.getInstance(), LaunchActivity.class);
                } else {
                    intent = new Intent(Line2App.getInstance(), LoginActivity.class);
                }
                intent.addFlags(67108864);
                intent.addFlags(268435456);
                Line2App.getInstance().startActivity(intent);
            }
        }
    }

    @Override
    public final void onGetE911Status(LaxResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            JSONObject json = apiResponse.getJson();
            try {
                // getString throws JSONException when status is missing, which lands in the catch
                // below and is only logged. The address fields use optString, so a missing part is
                // stored as an empty string.
                String status = json.getString("status");
                if (status.equals("In Service")) {
                    String number = json.optString("number");
                    String street = json.optString("street");
                    String location = json.optString("location");
                    String city = json.optString("city");
                    String state = json.optString("state");
                    String postalCode = json.optString("postalCode");
                    E911Address address = new E911Address(number, street, location, city, state, postalCode);
                    AppPreferences.getInstance().saveE911Address(address, this.account.accountNumber);
                } else {
                    // Statuses other than "In Service" and "NOT PROVISIONED" leave the stored
                    // address as it was.
                    boolean notProvisioned = status.equals("NOT PROVISIONED");
                    if (notProvisioned) {
                        AppPreferences.getInstance().saveE911Address(null, this.account.accountNumber);
                        // DialogFactory.enabled works as a shared flag: once an alert has been
                        // launched it is true, and later responses skip the alert while it stays
                        // true.
                        if (DialogFactory.enabled) {
                            return;
                        }
                        String showAlert = AppPreferences.getInstance().getAccountValue("Show E911 Alert", this.account.accountNumber);
                        // A missing "Show E911 Alert" value counts as true. A stored string
                        // becomes true only if it reads true ignoring case, so "false" or any
                        // other text suppresses the alert.
                        boolean shouldShowAlert = showAlert != null ? Boolean.valueOf(showAlert) : true;
                        // The alert also needs no active or incoming call, a plan that includes
                        // calling, and a platform with E911 enabled.
                        if (shouldShowAlert && CallManager.getInstance().getActiveCall() == null && CallManager.getInstance().getIncomingCall() == null && this.account.plan.includesCalling && NumberManager.getInstance().getPlatform().e911Enabled) {
                            // The flag is set before starting the activity, so a second response
                            // arriving in the meantime does not open another alert.
                            DialogFactory.enabled = true;
                            Line2App app = Line2App.getInstance();
                            Intent intent = new Intent(app, NoE911AddressDialogActivity.class);
                            intent.addFlags(268435456);
                            intent.putExtra(IntentExtras.EXTRA_NUMBER, this.account.accountNumber);
                            Line2App.getInstance().startActivity(intent);
                        }
                    }
                }
                return;
            }
            catch (JSONException jSONException) {
                FileLogger.logThrowable("Encountered error while parsing getE911Status() response...", jSONException);
            }
        }
    }

    LoginResultCallback(Account account) {
        this.account = account;
    }

    @Override
    public final void onUpgradeAccount(LaxResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            // A successful upgrade marks retryPending and refreshes the account;
            // setCallWaiting(false) here is the same call ConnectionRetryTask repeats after a
            // connection error.
            this.retryPending = true;
            this.account.fetchAccountDetails();
            this.account.syncSettings();
            this.account.setCallWaiting(false);
            this.account.refreshCallerIdState();
            this.account.refreshRouting();
        }
    }

    @Override
    public final void onCreateAccount(LaxResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            this.retryPending = true;
        }
    }

    @Override
    public final void onGetForwardingSettings(LaxResponse apiResponse) {
        // Responses that arrive while no upgrade or creation is pending are ignored.
        if (!this.retryPending) {
            return;
        }
        if (!apiResponse.isSuccess()) {
            // On a connection error, try again after 30 seconds.
            if (apiResponse.getResult() == ResultCode.ConnectionError) {
                Line2App.scheduleDelayed(new ConnectionRetryTask(this), 30000L);
            }
            // Failures other than a connection error keep retryPending set without scheduling
            // anything.
            return;
        }
        this.retryPending = false;
    }
}
