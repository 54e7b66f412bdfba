/*
 * Startup screen that shows a loading view, starts App Center crash and analytics reporting, and
 * asks the update launcher to check for updates on start. Either update outcome leads to
 * continueWithAppUpdate, then the network check, then checkAccounts. checkAccounts refreshes each
 * account whose token is still valid and starts login for the rest. The splash then opens a target
 * screen chosen from intent extras, or waits for the active number's authentication event, or
 * sends the user to the launch or login screen.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.CrashesListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.obnedor.line2.util.FileLogger;

import app.api.SerialWorkerThread;
import app.update2.UpdateCallback;
import app.update2.UpdateLauncher;
import app.database.AppPreferences;
import app.database.IntentExtras;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import org.greenrobot.eventbus.Subscribe;
import app.logging.LogConfig;
import com.obnedor.line2.calls.CallStateHelper;
import app.update.PreferenceStore;

public class SplashActivity extends Activity implements UpdateCallback {

    private AppLoadingView loadingView;
    /**
     * Registered with Crashes in onCreate before App Center starts, so it is in place before
     * reporting begins.
     */
    CrashesListener listener = new LogFilesProvider();

    final void checkAccounts() {
        // Accounts are refreshed only when the user is logged in and the current line is not
        // transitioning. Otherwise the user goes to the launch or login screen.
        if (CallStateHelper.isLoggedIn() && !NumberManager.getInstance().getCurrentLine().isTransitioning()) {
            boolean awaitingLogin = false;
            for (String str : NumberManager.getInstance().getNumbers()) {
                Account lineByNumber = NumberManager.getInstance().getLineByNumber(str);
                // Long.parseLong throws NumberFormatException when the stored value is null or not
                // a decimal number, so every listed number needs a saved expiration.
                long tokenExpiration = Long.parseLong(AppPreferences.getInstance().getAccessTokenExpiration(str));

                // A registered line is refreshed directly only if its token expires more than
                // 60,000 ms after now. With expiry at 500,000 and now at 450,000 the margin is
                // 50,000, so that line logs in again.
                if (lineByNumber.isRegistered() && (System.currentTimeMillis() < (tokenExpiration - 60000))) {
                    lineByNumber.fetchAccountDetails();
                    lineByNumber.refreshCallLog();
                    lineByNumber.startPolling();
                    lineByNumber.stopPolling();
                    lineByNumber.syncSettings();
                    lineByNumber.refreshRouting();
                    lineByNumber.loadProductInfo();
                    lineByNumber.setCallWaiting(false);
                    lineByNumber.refreshCallerIdState();

                    SerialWorkerThread.post(new BlockedNumbersSyncTask(lineByNumber));
                    lineByNumber.refreshCallerIdCache();
                } else {
                    lineByNumber.login();
                    // Only the active number's login holds the splash open; other numbers log in
                    // without delaying navigation.
                    if (str.equals(NumberManager.getInstance().getActiveNumber())) {
                        awaitingLogin = true;
                    }
                }
            }
            // If the active number is logging in, navigation waits for its
            // AuthenticationStatusEvent, which onAuthenticationStatusChanged handles.
            if (!awaitingLogin) {
                openTargetScreen();
            }
        } else {
            Intent intent;
            // Color id 3 goes straight to LoginActivity; any other id starts at LaunchActivity.
            // finish then takes the splash off the back stack.
            if (NumberManager.getInstance().getColorId() != 3) {
                intent = new Intent(this, LaunchActivity.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            intent.addFlags(67108864);
            startActivity(intent);
            finish();
        }
    }

    private void continueWithAppUpdate() {
        Log.d("UPDATE_DATA", "proceedToNextScreen continueWithAppUpdate called");
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
        boolean proceed = false;
        // Numbers are cleared only when handleUpdate returns true and the user is logged in on a
        // line that is not transitioning.
        if (preferenceStore.handleUpdate(this, false)) {
            boolean loggedIn = CallStateHelper.isLoggedIn();
            boolean isTransitioning = NumberManager.getInstance().getCurrentLine().isTransitioning();
            if (!loggedIn || isTransitioning) {
                proceed = false;
            } else {
                proceed = true;
            }
            if (proceed) {
                NumberManager.getInstance().clearNumbers(true);
                // Only with cell-voice-only set is the stored call-through number passed to the
                // current line.
                if (AppPreferences.getInstance().getCellVoiceOnly()) {
                    NumberManager.getInstance().getCurrentLine().setCallerIdBlocking(AppPreferences.getInstance().getCallThroughNumber(), false);
                }

                if (CallStateHelper.isLoggedIn()) {
                    NumberManager.getInstance().clearNumbers(false);
                }
            }
        }
        // This runs whether or not the update branch ran, so every update result still reaches the
        // network and account checks.
        checkNetworkAndProceed();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The installation id lookup is an asynchronous task whose result goes to
        // InstallationIdListener, so it does not hold up the update check.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new InstallationIdListener());
        // Registration here pairs with unregistration in onStop, so authentication events reach
        // this activity only while it is started.
        Line2App.registerEvent(this);
        Log.d("UPDATE_DATA", "UpdateChecker checkForUpdates");
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
        LogConfig.logByLevel(5, "Checking for updates at " + LogConfig.packageName);
        // The result comes back through onSuccess or onFailure, and both continue the same startup
        // path.
        UpdateLauncher.start(preferenceStore, this, this, false);
    }

    private void openTargetScreen() {

        Intent intent;
        // An account number extra switches the active number before the next screen is chosen, so
        // that screen opens on this account.
        String accountNumberExtra = getIntent().getStringExtra("extra_account_number");
        if (accountNumberExtra != null) {
            NumberManager.getInstance().setActiveNumber(accountNumberExtra);
        }
        // Target screen 4 opens the voicemail player with the voicemail id, or -1 when that extra
        // is absent. Target 5 opens a conversation with its id, numbers and notification flag.
        if (getIntent().hasExtra(IntentExtras.TARGET_SCREEN) && getIntent().getExtras().getInt(IntentExtras.TARGET_SCREEN, -1) == 4) {
            intent = new Intent(this, VoicemailPlayerActivity.class);
            intent.addFlags(67108864);
            intent.addFlags(32768);
            intent.putExtra(IntentExtras.VOICEMAIL_ID, getIntent().getExtras().getLong(IntentExtras.VOICEMAIL_ID, -1L));
            intent.putExtra("extra_account_number", getIntent().getStringExtra("extra_account_number"));
        } else if (getIntent().hasExtra(IntentExtras.TARGET_SCREEN) && getIntent().getExtras().getInt(IntentExtras.TARGET_SCREEN, -1) == 5) {
            intent = new Intent(this, ConversationActivity.class);
            intent.addFlags(67108864);
            intent.addFlags(32768);
            intent.putExtra(IntentExtras.CONVERSATION_ID, getIntent().getExtras().getInt(IntentExtras.CONVERSATION_ID, -1));
            intent.putExtra("extra_account_number", getIntent().getStringExtra("extra_account_number"));
            intent.putExtra("extra_phone_number", getIntent().getStringExtra("extra_phone_number"));
            intent.putExtra("fromNotification", getIntent().getBooleanExtra("fromNotification", false));
        } else {
            // Any other value, or no target extra, opens the main activity and forwards the target
            // screen value when one is present.
            Intent intent2 = new Intent(this, Line2Activity.class);
            intent2.addFlags(536870912);
            if (getIntent().hasExtra(IntentExtras.TARGET_SCREEN)) {
                intent2.putExtra(IntentExtras.TARGET_SCREEN, getIntent().getExtras().getInt(IntentExtras.TARGET_SCREEN, -1));
            }
            intent = intent2;
        }
        startActivity(intent);
        finish();
    }

    @Override
    public final void onFailure() {
        FileLogger.logError("Error while checking for updates on startup.");
        continueWithAppUpdate();
    }

    public final boolean isNetworkAvailable() {
        boolean available;
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        // Only networks whose type name is WIFI or MOBILE count, compared ignoring case, and only
        // while connected; any other type is ignored.
        for (NetworkInfo networkInfo : ((ConnectivityManager) getSystemService("connectivity")).getAllNetworkInfo()) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                wifiConnected = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                mobileConnected = true;
            }
        }
        if (wifiConnected || mobileConnected) {
            available = true;
        } else {
            available = false;
        }
        return available;
    }

    public final void checkNetworkAndProceed() {
        if (isNetworkAvailable()) {
            checkAccounts();
            return;
        }
        // Without a network the dialog cannot be cancelled, so the only way forward is its OK
        // button, handled by SplashDialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setTitle(getString(R.string.common_error)).setMessage(R.string.no_network_connection_not_able_to_start_obnedor).setPositiveButton(R.string.ok, new SplashDialogClickListener(this));
        builder.create().show();
    }

    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent authenticationStatusEvent) {
        // Events for other numbers are ignored; only the active number's result moves the splash
        // on.
        if (authenticationStatusEvent.accountNumber.equals(NumberManager.getInstance().getActiveNumber())) {
            // Status 1 opens the target screen. Any other status goes to the launch or login
            // screen, chosen by color id as in checkAccounts.
            if (authenticationStatusEvent.status == 1) {
                openTargetScreen();
                return;
            }
            Intent intent;
            if (NumberManager.getInstance().getColorId() != 3) {
                intent = new Intent(this, LaunchActivity.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            intent.addFlags(67108864);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back moves the whole task behind other apps instead of finishing the splash.
        moveTaskToBack(true);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getIntent().getBooleanExtra(IntentExtras.EXIT, false)) {
            finish();
        }

        // The layout is built in code as a full-screen loading view inside a RelativeLayout.
        ViewGroup viewGroup = new RelativeLayout(this);
        loadingView = new AppLoadingView(this);
        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(params);
        viewGroup.addView(loadingView);
        setContentView(viewGroup);

        Crashes.setListener(listener);
        AppCenter.start(getApplication(), Analytics.class, Crashes.class);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls, such as those in openTargetScreen, read the
        // newest intent's extras.
        setIntent(intent);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    @Override
    public final void onSuccess() {
        // Both update outcomes share one path, so a failed check does not stop startup.
        continueWithAppUpdate();
    }
}
