/*
 * Runs one softphone login for an account and keeps the account marked active while the attempt
 * runs. It picks default SIP server addresses when none were given, chooses the auth token by
 * login method, and passes the network type, app version, platform name, SDK level and device id
 * to the softphone. Result 0 records call details, sets audio complexity, stores the network type
 * and posts a connection event. Result 18 logs the current line out and opens a login-expired
 * dialog. Any other result sets kind 2 on existing call details.
 */
package com.obnedor.line2.telephone;

import android.content.Intent;
import android.os.Build;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Account;
import com.obnedor.line2.R;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;

import app.database.AppPreferences;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.events.ConnectionEstablishedEvent;
import app.push.NetworkStateReceiver;

final class SoftphoneLoginTask implements Runnable {

    /**
     * One-based login method; run() sends accountId - 1 to the softphone and picks the token with
     * it.
     */
    private int accountId;
    private String sipServers;
    private final String password;
    private String username;
    private String altToken;
    final CallManager callManager;

    public SoftphoneLoginTask(final CallManager callManager, int accountId, String username, String sipServers, String password, String altToken) {
        this.callManager = callManager;

        this.accountId = accountId;
        this.sipServers = sipServers;
        this.password = password;
        this.username = username;
        this.altToken = altToken;
    }

    @Override
    public final void run() {
        int result;

        // An account must exist for username, or setting active throws NullPointerException.
        Account mAccount = NumberManager.getInstance().getLineByNumber(this.username);
        mAccount.active = true;

        // With no servers given, the color id and then the server region choose a fixed
        // comma-separated list.
        if (this.sipServers == null) {
            if (NumberManager.getInstance().getColorId() == 1) {
                this.sipServers = "203.0.113.10,203.0.113.11";
            } else if (DeviceInfo.getServerRegion() == 1) {
                this.sipServers = "203.0.113.20,203.0.113.21";
            } else {
                this.sipServers = "203.0.113.30";
            }
        }

        FileLogger.logWarning("Waiting for network connection...");

        FileLogger.logWarning("Softphone.Login with method " + this.accountId + "...");

        // The enum's ordinal goes to login and the value is kept on success, so the order of
        // NetworkType constants matters.
        NetworkType n = NetworkStateReceiver.getInstance().isOnWifi() ? NetworkType.Wifi : NetworkType.Cellular;

        String authToken = null;
        // Method 1 uses the stored account password, 2 the account's auth token and 3 altToken;
        // any other value leaves authToken null.
        switch (accountId - 1) {
            case 0: {
                authToken = AppPreferences.getInstance().getAccountPassword(username);
                break;
            }
            case 1: {
                authToken = mAccount.getAuthToken();
                break;
            }
            case 2: {
                authToken = altToken;
                break;
            }
        }

        result = callManager.softphone.login(accountId - 1, sipServers, password, n.ordinal(), username, authToken, Line2App.getInstance().getAppVersion(), "Android", "" + Build.VERSION.SDK_INT, AppPreferences.getInstance().getUniqueDeviceId());

        FileLogger.logWarning("Softphone.Login returned - result: " + result);

        if (result == 0) {
            // Existing call details are reused; new ones are made only when none exist.
            if (this.callManager.callData == null) {
                this.callManager.callData = new CallDetails();
            }

            this.callManager.callData.setKind(1);
            this.callManager.softphone.setAudioComplexity(1);

            this.callManager.currentNetworkType = n;

            mAccount.softphoneLoggedIn = true;

            Line2App.postEvent(new ConnectionEstablishedEvent());
            FileLogger.logWarning("CallManager - Softphone logged in!");
        } else if (result == 18) {
            NumberManager.getInstance().getCurrentLine().logout(false);

            Line2App line2App = Line2App.getInstance();
            Intent intent = DialogFactory.createDialogIntent(R.string.login_expired_title, R.string.login_expired_message, line2App);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed to start an activity from the
            // application context.
            intent.addFlags(268435456);

            line2App.startActivity(intent);
        } else {
            if (callManager.callData != null) {
                callManager.callData.setKind(2);
            }
        }

        // Cleared on all three result paths once the attempt ends.
        mAccount.active = false;
    }
}
