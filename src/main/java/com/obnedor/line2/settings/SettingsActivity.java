/*
 * Shows the settings screens in one container, and the launch Intent's extras decide which screen
 * opens first. Each show helper first adds the settings home fragment without a back-stack entry,
 * then commits one or more replace transactions that are pushed onto the back stack. Back
 * therefore walks through each intermediate screen to the home screen. The layout is built in
 * code: an upgrade banner anchored to the bottom, with the fragment container above it. While
 * started, the activity listens on the event bus for account changes, which reload the account,
 * and user-info updates, which can hide the banner.
 */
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.SubscriptionPlan;
import com.obnedor.line2.Line2FragmentActivity;
import com.obnedor.line2.LaunchActivity;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import com.obnedor.line2.events.UpgradeRequestEvent;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.ChooseInviteFriendOptionDialogFragment;
import app.database.IntentExtras;
import app.ui.AppStyles;
import com.obnedor.line2.upgrade.UpgradeAccountActivity;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("InlinedApi")
public class SettingsActivity extends Line2FragmentActivity {

    protected AlertDialog dialog = null;
    private RelativeLayout rootLayout;
    /**
     * Upgrade banner: onStart and onUserInfoUpdated set its visibility, and a click opens
     * UpgradeAccountActivity.
     */
    private ImageView adImageView;

    /**
     * Builds three levels: the settings home, then AccountManagementFragment under the entry
     * "AccountSettings", then ChangeE911AddressFragment on top. Back on that top screen is handled
     * by onBackPressed, not by popping the stack.
     */
    private void showAccountAndAddressScreens() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added without addToBackStack, so this fragment is the root that remains once every
        // pushed entry has been popped.
        fragmentTransaction.add(95478, new SettingsFragment(), "Settings");
        fragmentTransaction.commit();

        AccountManagementFragment accountManagementFragment = new AccountManagementFragment();

        FragmentTransaction accountTransaction = fragmentManager.beginTransaction();
        accountTransaction.replace(95478, accountManagementFragment, "AccountManagement");
        accountTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Because this replace is pushed onto the back stack, Back undoes it and shows the
        // previous fragment again.
        accountTransaction.addToBackStack("AccountSettings");
        accountTransaction.commit();

        final Fragment emergencyAddressFragment = new ChangeE911AddressFragment();
        Bundle args = new Bundle();
        // The active number is read once, when the screen is built, and passed under the key
        // "AccountNumber".
        args.putString("AccountNumber", NumberManager.getInstance().getActiveNumber());
        emergencyAddressFragment.setArguments(args);

        FragmentTransaction addressTransaction = fragmentManager.beginTransaction();
        addressTransaction.replace(95478, emergencyAddressFragment, "Change911Address");
        addressTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        addressTransaction.addToBackStack("Change911Address");
        addressTransaction.commit();
    }

    /**
     * DeepLink value 0: the settings home with AccountSettingsFragment above it. One press of Back
     * returns to the home fragment.
     */
    private void showAccountSettings() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(95478, new SettingsFragment(), "Settings");
        fragmentTransaction.commit();

        AccountSettingsFragment accountSettingsFragment = new AccountSettingsFragment();

        FragmentTransaction accountTransaction = fragmentManager.beginTransaction();
        accountTransaction.replace(95478, accountSettingsFragment, "AccountSettings");
        accountTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        accountTransaction.addToBackStack("AccountSettings");
        accountTransaction.commit();
    }

    /**
     * DeepLink value 4: the settings home with AdvancedSettingsFragment above it, pushed under
     * "AdvancedSettings".
     */
    private void showAdvancedSettings() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(95478, new SettingsFragment(), "Settings");
        fragmentTransaction.commit();

        AdvancedSettingsFragment accountSettingsFragment = new AdvancedSettingsFragment();

        FragmentTransaction accountTransaction = fragmentManager.beginTransaction();
        accountTransaction.replace(95478, accountSettingsFragment, "AdvancedSettings");
        accountTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        accountTransaction.addToBackStack("AdvancedSettings");
        accountTransaction.commit();
    }

    /**
     * DeepLink value 1: the settings home with CallForwardingSettingsFragment above it.
     */
    private void showCallForwardingSettings() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(95478, new SettingsFragment(), "Settings");
        fragmentTransaction.commit();

        CallForwardingSettingsFragment callForwardingSettingsFragment = new CallForwardingSettingsFragment();

        FragmentTransaction callForwardingTransaction = fragmentManager.beginTransaction();
        callForwardingTransaction.replace(95478, callForwardingSettingsFragment, "CallForwardingSettings");
        callForwardingTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        callForwardingTransaction.addToBackStack("CallForwardingSettings");
        callForwardingTransaction.commit();
    }

    /**
     * DeepLink value 2: call forwarding sits between the home screen and incoming-call handling,
     * so the first Back returns to call forwarding, not to home.
     */
    private void showIncomingCallsScreen() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(95478, new SettingsFragment(), "Settings");
        fragmentTransaction.commit();

        CallForwardingSettingsFragment callForwardingSettingsFragment = new CallForwardingSettingsFragment();

        FragmentTransaction callForwardingTransaction = fragmentManager.beginTransaction();
        callForwardingTransaction.replace(95478, callForwardingSettingsFragment, "CallForwardingSettings");
        callForwardingTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        callForwardingTransaction.addToBackStack("CallForwardingSettings");
        callForwardingTransaction.commit();

        IncomingCallsHandlingSettingsFragment incomingCallsHandlingFragment = new IncomingCallsHandlingSettingsFragment();

        FragmentTransaction incomingCallsHandlingTransaction = fragmentManager.beginTransaction();
        incomingCallsHandlingTransaction.replace(95478, incomingCallsHandlingFragment, "IncomingCallsHandlingSettings");
        incomingCallsHandlingTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // This entry is named "AccountSettings", the same name showAccountSettings uses, so a
        // popBackStack by that name would stop at this entry.
        incomingCallsHandlingTransaction.addToBackStack("AccountSettings");
        incomingCallsHandlingTransaction.commit();
    }

    /**
     * DeepLink value 3: the settings home with NotificationSettingsFragment above it.
     */
    private void showNotificationSettings() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(95478, new SettingsFragment(), "Settings");
        fragmentTransaction.commit();

        NotificationSettingsFragment notificationSettingsFragment = new NotificationSettingsFragment();

        FragmentTransaction notificationTransaction = fragmentManager.beginTransaction();
        notificationTransaction.replace(95478, notificationSettingsFragment, "NotificationSettings");
        notificationTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        notificationTransaction.addToBackStack("NotificationSettings");
        notificationTransaction.commit();
    }

    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent evt) {
        // Runs on the event bus only between onStart and onStop. It reloads the account of
        // whichever line is current when the event arrives.
        NumberManager.getInstance().getCurrentLine().reloadAccount();
    }

    /**
     * While ChangeE911AddressFragment is visible, Back does not pop the stack; it posts an
     * UpgradeRequestEvent instead. Everywhere else Back follows the normal fragment back stack,
     * and the activity finishes once only the root home fragment is left.
     */
    @Override
    public void onBackPressed() {
        // Within this class only showAccountAndAddressScreens adds the "Change911Address" tag, so
        // findFragmentByTag returns null on every other path.
        final ChangeE911AddressFragment change911AddressFragment = (ChangeE911AddressFragment) getSupportFragmentManager().findFragmentByTag("Change911Address");
        if (change911AddressFragment != null && change911AddressFragment.isVisible()) {
            Line2App.postEvent(new UpgradeRequestEvent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set by setContentView below, or the window rejects the
        // feature with AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());

        // 0 is ActionBar.NAVIGATION_MODE_STANDARD, meaning no tab or list navigation in the action
        // bar.
        getSupportActionBar().setNavigationMode(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);

        setSupportProgressBarIndeterminateVisibility(false);

        // Without a current line or its profile, the user is sent to LaunchActivity. finish() only
        // schedules the close and does not return, so the rest of onCreate still runs.
        if (NumberManager.getInstance().getCurrentLine() == null || NumberManager.getInstance().getCurrentLine().getProfile() == null) {
            Intent intent = new Intent(SettingsActivity.this, LaunchActivity.class);
            SettingsActivity.this.startActivity(intent);
            SettingsActivity.this.finish();
        }

        // The view tree is built in code. The banner gets id 44567 so the content container can be
        // placed above it.
        rootLayout = new RelativeLayout(this);
        adImageView = new ImageView(this);
        adImageView.setBackgroundColor(Color.WHITE);
        adImageView.setImageResource(R.drawable.house_ad_orange);
        adImageView.setId(44567);
        // Hidden here, and onStart then decides from the current plan whether to show it.
        adImageView.setVisibility(View.GONE);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records "Settings" as the upgrade source before the upgrade screen opens.
                Analytics2.trackUpgradeSource("Settings");
                Intent i = new Intent(SettingsActivity.this, UpgradeAccountActivity.class);
                SettingsActivity.this.startActivity(i);
            }
        });

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(adImageView, adParams);

        RelativeLayout contentLayout = new RelativeLayout(this);
        // Every fragment transaction in this class targets this container id, so it must be set
        // before any of them runs.
        contentLayout.setId(95478);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the content above the banner, so the banner never covers the settings screens.
        params.addRule(RelativeLayout.ABOVE, 44567);
        rootLayout.addView(contentLayout, params);

        setContentView(rootLayout);

        // Opened from a forwarding reminder: stacks the home screen, call forwarding,
        // incoming-call handling and the forwarding-number editor as four levels. It then shows
        // the phone number input dialog on top of them.
        if (getIntent().getBooleanExtra("FromForwardingReminder", false)) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(95478, new SettingsFragment(), "Settings");
            // commit() only schedules the transaction, but scheduled transactions run in the order
            // they were committed. The home fragment is therefore in place before the replaces
            // that follow it.
            fragmentTransaction.commit();

            FragmentTransaction callForwardingTransaction = fragmentManager.beginTransaction();
            callForwardingTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            callForwardingTransaction.replace(95478, new CallForwardingSettingsFragment(), "CallForwardingSettings");
            callForwardingTransaction.addToBackStack("CallForwardingSettings");
            callForwardingTransaction.commit();

            FragmentTransaction incomingCallsTransaction = fragmentManager.beginTransaction();
            incomingCallsTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            incomingCallsTransaction.replace(95478, new IncomingCallsHandlingSettingsFragment(), "IncomingCallsHandlingSettings");
            incomingCallsTransaction.addToBackStack("IncomingCallsHandlingSettings");
            incomingCallsTransaction.commit();

            FragmentTransaction editCallForwardingTransaction = fragmentManager.beginTransaction();
            editCallForwardingTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            Fragment fragment = new EditForwardingNumberFragment();
            editCallForwardingTransaction.replace(95478, fragment, "EditForwardingNumber");
            editCallForwardingTransaction.addToBackStack("EditForwardingNumber");
            editCallForwardingTransaction.commit();

            Fragment telephoneDialog = new TelephoneNumberInputFragment();
            // Links the dialog to the editor fragment committed just above, with request code 0.
            // Both links are made while those commits are still pending.
            telephoneDialog.setTargetFragment(fragment, 0);
            Bundle arguments = new Bundle();
            // Prefills the dialog with the number AppKeyProvider returns for the application
            // instance.
            arguments.putString("InitialNumber", AppKeyProvider.getPhoneNumber(Line2App.getInstance()));
            telephoneDialog.setArguments(arguments);
            ((TelephoneNumberInputFragment) telephoneDialog).show(fragmentManager, "telephoneNumberDialog");
        } else {
            // When both extras are present, the emergency-address flag wins over DeepLink.
            if (getIntent() != null && getIntent().getBooleanExtra(IntentExtras.EXTRA_CHANGE_911_ADDRESS, false)) {
                showAccountAndAddressScreens();
            } else if (getIntent().hasExtra("DeepLink")) {
                // -1 is only the fallback for a DeepLink extra that is not an int. A value outside
                // 0 to 5 matches no case, and no fragment is added to the container.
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
                    // Case 5 shows the home screen with the invite dialog on top of
                    // it.
                    case 5:
                        SettingsFragment settingsHomeFragment = new SettingsFragment();

                        FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
                        homeTransaction.add(95478, settingsHomeFragment, "Settings");
                        homeTransaction.commit();

                        new ChooseInviteFriendOptionDialogFragment().show(getSupportFragmentManager(), "invite_dialog");
                        break;
                }
            } else {
                // On recreation the fragment manager restores the earlier fragments by itself, so
                // adding the home fragment again would stack a second copy.
                if (savedInstanceState == null) {
                    SettingsFragment settingsHomeFragment = new SettingsFragment();

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(95478, settingsHomeFragment, "Settings");
                    fragmentTransaction.commit();
                }
            }
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterEvent in onStop.
        Line2App.registerEvent(this);

        // The banner is shown only when the plan lacks fax and is not SubscriptionPlan.Unknown; a
        // fax plan or Unknown hides it. This runs on every start, so returning from the upgrade
        // screen checks the plan again.
        adImageView.setVisibility(!NumberManager.getInstance().getCurrentLine().getPlan().includesFax && NumberManager.getInstance().getCurrentLine().getPlan() != SubscriptionPlan.Unknown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, events posted while the activity is stopped are not delivered to it. onStart
        // re-reads the plan to make up for missed updates.
        Line2App.unregisterEvent(this);
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent evt) {
        // Only ever hides the banner, once the updated plan includes fax. Showing it again waits
        // for the next onStart.
        if (NumberManager.getInstance().getCurrentLine().getPlan().includesFax && adImageView != null) {
            adImageView.setVisibility(View.GONE);
        }
    }
}
