package com.obnedor.line2.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.Account;
import com.obnedor.line2.Line2BaseActivity;
import com.obnedor.line2.LaunchActivity;
import com.obnedor.line2.Line2;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.analytics.AnalyticsTracker;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.ProfileUpdatedEvent;
import com.obnedor.line2.events.UpgradeRequestEvent;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.util.IntentFactory;
import com.obnedor.line2.IntentExtras;
import com.obnedor.ui.UiUtils;
import com.obnedor.line2.upgrade.UpgradeAccountActivity;

@SuppressLint("InlinedApi")
public class SettingsActivity extends Line2BaseActivity {

    protected AlertDialog dialog = null;
    private RelativeLayout rootLayout;
    private ImageView adImageView;

    /**
     * Adds the settings home, then account management, then the 911 address screen for the active
     * number, each as its own transaction and in that order.
     */
    private void showAccountAndAddressScreens() {
        androidx.fragment.app.g fragmentManager = f();

        androidx.fragment.app.k fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(95478, new SettingsHomeFragment(), "Settings");
        fragmentTransaction.a();

        AccountManagementFragment accountManagementFragment = new AccountManagementFragment();

        androidx.fragment.app.k accountTransaction = fragmentManager.a();
        accountTransaction.b(95478, accountManagementFragment, "AccountManagement");
        accountTransaction.a(4097);
        accountTransaction.a("AccountSettings");
        accountTransaction.a();

        final Fragment emergencyAddressFragment = new Change911AddressFragment();
        Bundle args = new Bundle();
        args.putString("AccountNumber", Line2.getInstance().getActiveNumber());
        emergencyAddressFragment.setArguments(args);

        androidx.fragment.app.k addressTransaction = fragmentManager.a();
        addressTransaction.b(95478, emergencyAddressFragment, "Change911Address");
        addressTransaction.a(4097);
        addressTransaction.a("Change911Address");
        addressTransaction.a();
    }

    /**
     * Each show helper first puts the settings home screen into container 95478 under the tag
     * "Settings", then adds the target screen in a later transaction.
     */
    private void showAccountSettings() {
        androidx.fragment.app.g fragmentManager = f();

        androidx.fragment.app.k fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(95478, new SettingsHomeFragment(), "Settings");
        fragmentTransaction.a();

        AccountSettingsFragment accountSettingsFragment = new AccountSettingsFragment();

        androidx.fragment.app.k accountTransaction = fragmentManager.a();
        accountTransaction.b(95478, accountSettingsFragment, "AccountSettings");
        accountTransaction.a(4097);
        accountTransaction.a("AccountSettings");
        accountTransaction.a();
    }

    private void showAdvancedSettings() {
        androidx.fragment.app.g fragmentManager = f();

        androidx.fragment.app.k fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(95478, new SettingsHomeFragment(), "Settings");
        fragmentTransaction.a();

        AdvancedSettingsFragment accountSettingsFragment = new AdvancedSettingsFragment();

        androidx.fragment.app.k accountTransaction = fragmentManager.a();
        accountTransaction.b(95478, accountSettingsFragment, "AdvancedSettings");
        accountTransaction.a(4097);
        accountTransaction.a("AdvancedSettings");
        accountTransaction.a();
    }

    private void showCallForwardingSettings() {
        androidx.fragment.app.g fragmentManager = f();

        androidx.fragment.app.k fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(95478, new SettingsHomeFragment(), "Settings");
        fragmentTransaction.a();

        CallForwardingSettingsFragment callForwardingSettingsFragment = new CallForwardingSettingsFragment();

        androidx.fragment.app.k callForwardingTransaction = fragmentManager.a();
        callForwardingTransaction.b(95478, callForwardingSettingsFragment, "CallForwardingSettings");
        callForwardingTransaction.a(4097);
        callForwardingTransaction.a("CallForwardingSettings");
        callForwardingTransaction.a();
    }

    /**
     * Call forwarding is added before incoming-call handling, so both screens sit above home in
     * that order.
     */
    private void showIncomingCallsScreen() {
        androidx.fragment.app.g fragmentManager = f();

        androidx.fragment.app.k fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(95478, new SettingsHomeFragment(), "Settings");
        fragmentTransaction.a();

        CallForwardingSettingsFragment callForwardingSettingsFragment = new CallForwardingSettingsFragment();

        androidx.fragment.app.k callForwardingTransaction = fragmentManager.a();
        callForwardingTransaction.b(95478, callForwardingSettingsFragment, "CallForwardingSettings");
        callForwardingTransaction.a(4097);
        callForwardingTransaction.a("CallForwardingSettings");
        callForwardingTransaction.a();

        IncomingCallsHandlingFragment incomingCallsHandlingFragment = new IncomingCallsHandlingFragment();

        androidx.fragment.app.k incomingCallsHandlingTransaction = fragmentManager.a();
        incomingCallsHandlingTransaction.b(95478, incomingCallsHandlingFragment, "IncomingCallsHandlingSettings");
        incomingCallsHandlingTransaction.a(4097);
        incomingCallsHandlingTransaction.a("AccountSettings");
        incomingCallsHandlingTransaction.a();
    }

    private void showNotificationSettings() {
        androidx.fragment.app.g fragmentManager = f();

        androidx.fragment.app.k fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(95478, new SettingsHomeFragment(), "Settings");
        fragmentTransaction.a();

        NotificationSettingsFragment notificationSettingsFragment = new NotificationSettingsFragment();

        androidx.fragment.app.k notificationTransaction = fragmentManager.a();
        notificationTransaction.b(95478, notificationSettingsFragment, "NotificationSettings");
        notificationTransaction.a(4097);
        notificationTransaction.a("NotificationSettings");
        notificationTransaction.a();
    }

    /**
     * Cancels any pending delete on the account that is active after the change.
     */
    @c.f.a.h
    public void onActiveAccountChanged(ActiveAccountChangedEvent evt) {
        Line2.getInstance().getActiveAccount().cancelPendingDelete();
    }

    /**
     * While the 911 address screen is visible, Back posts an UpgradeRequestEvent instead of
     * leaving the screen.
     */
    @Override
    public void onBackPressed() {
        final Change911AddressFragment change911AddressFragment = (Change911AddressFragment) f().a("Change911Address");
        if (change911AddressFragment != null && change911AddressFragment.isVisible()) {
            Line2App.postEvent(new UpgradeRequestEvent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call stays
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(UiUtils.getBackgroundDrawable());

        l().d(0);
        l().d(true);
        l().h(true);
        l().f(R.string.settings);

        this.a(false);

        // finish() does not return from onCreate, so the rest of this method still runs after the
        // redirect to LaunchActivity.
        if (Line2.getInstance().getActiveAccount() == null || Line2.getInstance().getActiveAccount().getPhoneNumber() == null) {
            Intent intent = new Intent(SettingsActivity.this, LaunchActivity.class);
            SettingsActivity.this.startActivity(intent);
            SettingsActivity.this.finish();
        }

        rootLayout = new RelativeLayout(this);
        adImageView = new ImageView(this);
        adImageView.setBackgroundColor(Color.WHITE);
        adImageView.setImageResource(R.drawable.house_ad_orange);
        // 44567 and 95478 are the view ids that the layout rules and every fragment transaction
        // refer to. Changing one means changing all of its uses.
        adImageView.setId(44567);
        adImageView.setVisibility(View.GONE);
        // A tap records an upgrade click from Settings before opening UpgradeAccountActivity.
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackUpgradeClick("Settings");
                Intent i = new Intent(SettingsActivity.this, UpgradeAccountActivity.class);
                SettingsActivity.this.startActivity(i);
            }
        });

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(adImageView, adParams);

        RelativeLayout contentLayout = new RelativeLayout(this);
        contentLayout.setId(95478);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content fills the space above the upgrade banner, which is pinned to the bottom.
        params.addRule(RelativeLayout.ABOVE, 44567);
        rootLayout.addView(contentLayout, params);

        setContentView(rootLayout);

        // Intent extras are checked in this priority: FromForwardingReminder, then the 911 address
        // flag, then DeepLink, then the plain home screen.
        if (getIntent().getBooleanExtra("FromForwardingReminder", false)) {
            androidx.fragment.app.g fragmentManager = f();

            androidx.fragment.app.k fragmentTransaction = fragmentManager.a();
            fragmentTransaction.a(95478, new SettingsHomeFragment(), "Settings");
            fragmentTransaction.a();

            androidx.fragment.app.k callForwardingTransaction = fragmentManager.a();
            callForwardingTransaction.a(4097);
            callForwardingTransaction.b(95478, new CallForwardingSettingsFragment(), "CallForwardingSettings");
            callForwardingTransaction.a("CallForwardingSettings");
            callForwardingTransaction.a();

            androidx.fragment.app.k incomingCallsTransaction = fragmentManager.a();
            incomingCallsTransaction.a(4097);
            incomingCallsTransaction.b(95478, new IncomingCallsHandlingFragment(), "IncomingCallsHandlingSettings");
            incomingCallsTransaction.a("IncomingCallsHandlingSettings");
            incomingCallsTransaction.a();

            // Home, call forwarding, incoming calls and the forwarding-number editor are stacked
            // in container 95478, each under its own tag, before the number dialog opens.
            androidx.fragment.app.k editCallForwardingTransaction = fragmentManager.a();
            editCallForwardingTransaction.a(4097);
            Fragment fragment = new EditForwardingNumberFragment();
            editCallForwardingTransaction.b(95478, fragment, "EditForwardingNumber");
            editCallForwardingTransaction.a("EditForwardingNumber");
            editCallForwardingTransaction.a();

            Fragment telephoneDialog = new TelephoneNumberDialogFragment();
            // The dialog reports to the forwarding-number editor and starts from the device's own
            // phone number as InitialNumber.
            telephoneDialog.setTargetFragment(fragment, 0);
            Bundle arguments = new Bundle();
            arguments.putString("InitialNumber", DeviceInfo.getDevicePhoneNumber(Line2App.getAppContext()));
            telephoneDialog.setArguments(arguments);
            ((TelephoneNumberDialogFragment) telephoneDialog).a(fragmentManager, "telephoneNumberDialog");
        } else {
            if (getIntent() != null && getIntent().getBooleanExtra(IntentExtras.EXTRA_CHANGE_911_ADDRESS, false)) {
                showAccountAndAddressScreens();
            } else if (getIntent().hasExtra("DeepLink")) {
                // A DeepLink value outside 0 to 5, including the default of -1, matches no case
                // and leaves the container empty.
                int deepLinkScreen = getIntent().getIntExtra("DeepLink", -1);

                switch (deepLinkScreen) {
                    case 0:
                        showAccountSettings();
                        break;
                    case 1:
                        showCallForwardingSettings();
                        break;
                    case 2:
                        showIncomingCallsScreen();
                        break;
                    case 3:
                        showNotificationSettings();
                        break;
                    case 4:
                        showAdvancedSettings();
                        break;
                    // Case 5 shows the home screen with the dialog from IntentFactory on top of
                    // it.
                    case 5:
                        SettingsHomeFragment settingsHomeFragment = new SettingsHomeFragment();

                        androidx.fragment.app.k homeTransaction = f().a();
                        homeTransaction.a(95478, settingsHomeFragment, "Settings");
                        homeTransaction.a();

                        IntentFactory.createDialog(this).show();
                        break;
                }
            } else {
                // This runs only on a fresh start. After recreation, the fragments restored from
                // saved state are kept instead of adding a second home screen.
                if (savedInstanceState == null) {
                    SettingsHomeFragment settingsHomeFragment = new SettingsHomeFragment();

                    androidx.fragment.app.k fragmentTransaction = f().a();
                    fragmentTransaction.a(95478, settingsHomeFragment, "Settings");
                    fragmentTransaction.a();
                }
            }
        }

        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterEventListener in onStop.
        Line2App.registerEventListener(this);

        // The upgrade banner shows only for a plan that is neither paid nor Unknown.
        adImageView.setVisibility(!Line2.getInstance().getActiveAccount().getPlan().paidPlan && Line2.getInstance().getActiveAccount().getPlan() != Account.PlanProduct.Unknown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        Line2App.unregisterEventListener(this);
    }

    @c.f.a.h
    public void onUserInfoUpdated(ProfileUpdatedEvent evt) {
        // This only hides the banner. In this class, the banner is made visible again only in
        // onStart.
        if (Line2.getInstance().getActiveAccount().getPlan().paidPlan && adImageView != null) {
            adImageView.setVisibility(View.GONE);
        }
    }
}
