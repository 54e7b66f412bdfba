/*
 * Hosts the settings tab: it builds a white root with a bottom banner icon and a content area,
 * then puts a SettingsFragment into container id 194672. Driven by its arguments, it stacks deeper
 * settings pages on the child fragment manager so that Back walks up to the main list.
 * handleArguments runs from onCreateView and again on every onResume, and once it has acted it
 * calls clearSettingsArguments on the host Line2Activity. Event handlers registered between
 * onStart and onStop keep the banner and the settings list in step with plan and account changes.
 */
package com.obnedor.line2.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.Subscribe;
import app.database.AppConfig;
import app.database.IntentExtras;
import app.database.SubscriptionPlan;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import app.ui.AppStyles;
import com.obnedor.line2.LaunchActivity;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.LoginActivity;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.ChooseInviteFriendOptionDialogFragment;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.FileLogger;

public class SettingsContainerFragment extends Fragment {
    /**
     * Banner at the bottom of the screen, created in onCreateView and shown or hidden by onStart
     * and the user-info event.
     */
    private ImageView bannerIcon;
    private RelativeLayout containerLayout;
    /**
     * The main list page, set in onCreateView and by DeepLink 5, and repopulated when the active
     * account changes.
     */
    SettingsFragment settingsFragment;

    // Opens the settings page requested by the arguments
    private void handleArguments(Bundle arguments) {
        // Logs an empty suffix when arguments are null.
        Log.d("SETTINGS_TAB", new StringBuilder("on Create ::").append(arguments != null ? arguments.toString() : "").toString());
        FragmentTransaction transaction;
        // Forwarding reminder builds the stack Settings, CallForwarding, IncomingCallsHandling,
        // EditForwardingNumber. Each page is pushed in its own committed transaction so Back pops
        // them one at a time, and then the phone-number dialog opens over the top.
        if (arguments != null && arguments.getBoolean("FromForwardingReminder", false)) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            transaction = childFragmentManager.beginTransaction();
            transaction.add(194672, new SettingsFragment(), "Settings");
            transaction.commit();
            transaction = childFragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(194672, new CallForwardingSettingsFragment(), "CallForwardingSettings");
            transaction.addToBackStack("CallForwardingSettings");
            transaction.commit();
            transaction = childFragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(194672, new IncomingCallsHandlingSettingsFragment(), "IncomingCallsHandlingSettings");
            transaction.addToBackStack("IncomingCallsHandlingSettings");
            transaction.commit();
            FragmentTransaction editNumberTransaction = childFragmentManager.beginTransaction();
            editNumberTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            EditForwardingNumberFragment editForwardingNumberFragment = new EditForwardingNumberFragment();
            editNumberTransaction.replace(194672, editForwardingNumberFragment, "EditForwardingNumber");
            editNumberTransaction.addToBackStack("EditForwardingNumber");
            editNumberTransaction.commit();
            // The dialog gets the edit fragment as its target fragment with request code 0, and
            // starts from the number returned by AppKeyProvider.getPhoneNumber.
            TelephoneNumberInputFragment telephoneNumberInputFragment = new TelephoneNumberInputFragment();
            telephoneNumberInputFragment.setTargetFragment(editForwardingNumberFragment, 0);
            Bundle bundle = new Bundle();
            bundle.putString("InitialNumber", AppKeyProvider.getPhoneNumber(Line2App.getInstance()));
            telephoneNumberInputFragment.setArguments(bundle);
            telephoneNumberInputFragment.show(childFragmentManager, "telephoneNumberDialog");
            // Without an activity there is no host to clear arguments on, so it stops here;
            // otherwise control falls through to clearSettingsArguments.
            if (getActivity() == null) {
                return;
            }
        } else if (arguments == null || !arguments.getBoolean(IntentExtras.CHANGE_E911_ADDRESS, false)) {
            if (arguments != null && arguments.containsKey("DeepLink")) {
                // DeepLink selects the page: 0 account, 1 call forwarding, 2 call forwarding then
                // incoming-call handling, 3 notifications, 4 advanced, and 5 the main list with
                // the invite dialog. Any other value, including the -1 default, adds nothing but
                // still clears the host's arguments.
                switch (arguments.getInt("DeepLink", -1)) {
                    case 0:
                        FragmentManager childFragmentManager2 = getChildFragmentManager();
                        FragmentTransaction accountTransaction = childFragmentManager2.beginTransaction();
                        accountTransaction.add(194672, new SettingsFragment(), "Settings");
                        accountTransaction.commit();
                        AccountSettingsFragment accountSettingsFragment = new AccountSettingsFragment();
                        accountTransaction = childFragmentManager2.beginTransaction();
                        accountTransaction.replace(194672, accountSettingsFragment, "AccountSettings");
                        accountTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        accountTransaction.addToBackStack("AccountSettings");
                        accountTransaction.commit();
                        break;
                    case 1:
                        FragmentManager childFragmentManager3 = getChildFragmentManager();
                        transaction = childFragmentManager3.beginTransaction();
                        transaction.add(194672, new SettingsFragment(), "Settings");
                        transaction.commit();
                        CallForwardingSettingsFragment callForwardingSettingsFragment = new CallForwardingSettingsFragment();
                        transaction = childFragmentManager3.beginTransaction();
                        transaction.replace(194672, callForwardingSettingsFragment, "CallForwardingSettings");
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.addToBackStack("CallForwardingSettings");
                        transaction.commit();
                        break;
                    case 2:
                        FragmentManager childFragmentManager4 = getChildFragmentManager();
                        FragmentTransaction forwardingTransaction = childFragmentManager4.beginTransaction();
                        forwardingTransaction.add(194672, new SettingsFragment(), "Settings");
                        forwardingTransaction.commit();
                        CallForwardingSettingsFragment callForwardingSettingsFragment2 = new CallForwardingSettingsFragment();
                        forwardingTransaction = childFragmentManager4.beginTransaction();
                        forwardingTransaction.replace(194672, callForwardingSettingsFragment2, "CallForwardingSettings");
                        forwardingTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        forwardingTransaction.addToBackStack("CallForwardingSettings");
                        forwardingTransaction.commit();
                        IncomingCallsHandlingSettingsFragment incomingCallsHandlingSettingsFragment = new IncomingCallsHandlingSettingsFragment();
                        forwardingTransaction = childFragmentManager4.beginTransaction();
                        forwardingTransaction.replace(194672, incomingCallsHandlingSettingsFragment, "IncomingCallsHandlingSettings");
                        forwardingTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // The back-stack entry name here is AccountSettings, so code that pops
                        // this page by name has to use that string.
                        forwardingTransaction.addToBackStack("AccountSettings");
                        forwardingTransaction.commit();
                        break;
                    case 3:
                        FragmentManager childFragmentManager5 = getChildFragmentManager();
                        FragmentTransaction notificationTransaction = childFragmentManager5.beginTransaction();
                        notificationTransaction.add(194672, new SettingsFragment(), "Settings");
                        notificationTransaction.commit();
                        NotificationSettingsFragment notificationSettingsFragment = new NotificationSettingsFragment();
                        notificationTransaction = childFragmentManager5.beginTransaction();
                        notificationTransaction.replace(194672, notificationSettingsFragment, "NotificationSettings");
                        notificationTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        notificationTransaction.addToBackStack("NotificationSettings");
                        notificationTransaction.commit();
                        break;
                    case 4:
                        FragmentManager childFragmentManager6 = getChildFragmentManager();
                        FragmentTransaction advancedTransaction = childFragmentManager6.beginTransaction();
                        advancedTransaction.add(194672, new SettingsFragment(), "Settings");
                        advancedTransaction.commit();
                        AdvancedSettingsFragment advancedSettingsFragment = new AdvancedSettingsFragment();
                        advancedTransaction = childFragmentManager6.beginTransaction();
                        advancedTransaction.replace(194672, advancedSettingsFragment, "AdvancedSettings");
                        advancedTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        advancedTransaction.addToBackStack("AdvancedSettings");
                        advancedTransaction.commit();
                        break;
                    case 5:
                        // Only this case stores its new list in settingsFragment, so
                        // account-change events reach this instance.
                        this.settingsFragment = new SettingsFragment();
                        transaction = getChildFragmentManager().beginTransaction();
                        transaction.add(194672, this.settingsFragment, "Settings");
                        transaction.commit();
                        transaction = getChildFragmentManager().beginTransaction();
                        // DialogFragment.show with a transaction adds the dialog through that
                        // transaction and commits it.
                        new ChooseInviteFriendOptionDialogFragment().show(transaction, "invite_dialog");
                        break;
                }
                if (getActivity() == null) {
                    return;
                }
            } else {
                return;
            }
        } else {
            // CHANGE_E911_ADDRESS stacks Settings, AccountManagement and ChangeE911Address, and
            // passes the active number to the last one as AccountNumber.
            FragmentManager childFragmentManager6 = getChildFragmentManager();
            try {
                FragmentTransaction settingsTransaction = childFragmentManager6.beginTransaction();
                settingsTransaction.add(194672, new SettingsFragment(), "Settings");
                settingsTransaction.commit();
                AccountManagementFragment accountManagementFragment = new AccountManagementFragment();
                transaction = childFragmentManager6.beginTransaction();
                transaction.replace(194672, accountManagementFragment, "AccountManagement");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack("AccountSettings");
                transaction.commit();
                Fragment changeE911AddressFragment = new ChangeE911AddressFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("AccountNumber", NumberManager.getInstance().getActiveNumber());
                changeE911AddressFragment.setArguments(bundle2);
                transaction = childFragmentManager6.beginTransaction();
                transaction.replace(194672, changeE911AddressFragment, "Change911Address");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack("Change911Address");
                transaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                FileLogger.logError(new StringBuilder().append("IllegalStateException SettingsContainerFragment").append(e.getMessage()).toString());
            } catch (RuntimeException e2) {
                e2.printStackTrace();
                FileLogger.logError(new StringBuilder().append("RuntimeException SettingsContainerFragment").append(e2.getMessage()).toString());
            } catch (Exception e3) {
                e3.printStackTrace();
                FileLogger.logError(new StringBuilder().append("Exception SettingsContainerFragment").append(e3.getMessage()).toString());
            }
            if (getActivity() == null) {
                return;
            }
        }
        ((Line2Activity) getActivity()).clearSettingsArguments();
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(inflater, viewGroup, bundle);
        // The root view is a full-size white RelativeLayout; -1 means MATCH_PARENT for the size
        // and opaque white for the colour.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setId(194672);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        relativeLayout.setBackgroundColor(-1);
        // Sets the host window's background to the status colour drawable, which affects the whole
        // activity, not only this view.
        getActivity().getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());
        this.containerLayout = new RelativeLayout(getActivity());
        this.bannerIcon = new ImageView(getActivity());
        this.bannerIcon.setBackgroundColor(-1);
        this.bannerIcon.setImageResource(R.drawable.ad_banner_icon);
        this.bannerIcon.setId(44567);
        // Starts GONE (8), and onStart decides whether to show it. Rules 12 and 14 pin it to the
        // bottom, centred horizontally.
        this.bannerIcon.setVisibility(8);
        this.bannerIcon.setOnClickListener(new BannerIconClickListener(this));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(12);
        layoutParams.addRule(14);
        this.containerLayout.addView(this.bannerIcon, layoutParams);
        View contentView = new RelativeLayout(getActivity());
        // Content area for child fragments, laid out ABOVE (rule 2) the banner id 44567 so the
        // banner never covers it; it shares id 194672 with the root.
        contentView.setId(194672);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams2.addRule(2, 44567);
        this.containerLayout.addView(contentView, layoutParams2);
        relativeLayout.addView(this.containerLayout);
        // Always added first, so with no usable arguments the tab shows just this list.
        this.settingsFragment = new SettingsFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(194672, this.settingsFragment, "Settings");
        transaction.commit();
        // Arguments handled here are handled again by onResume, which comes after onCreateView in
        // the lifecycle.
        if (getArguments() != null) {
            Log.d("SETTINGS_TAB", new StringBuilder("on Create getArguments not null::").append(getArguments()).toString());
            handleArguments(getArguments());
        }
        return relativeLayout;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with unregisterEvent in onStop, so the @Subscribe handlers below run only while
        // the fragment is started.
        Line2App.registerEvent(this);
        // The banner is hidden when the current line's plan includes fax or the stored plan is
        // Unknown, and shown otherwise; for example, a known plan without fax shows it.
        if (NumberManager.getInstance().getCurrentLine().getPlan().includesFax || AppConfig.getCurrentPlan() == SubscriptionPlan.Unknown) {
            this.bannerIcon.setVisibility(8);
        } else {
            this.bannerIcon.setVisibility(0);
        }
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent event) {
        // This handler can only hide the banner; showing it again is left to onStart.
        if (AppConfig.getCurrentPlan().includesFax && this.bannerIcon != null) {
            this.bannerIcon.setVisibility(8);
        }
    }

    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent event) {
        // Reloads the line's account, refreshes the host's badges, then rebuilds the list if one
        // is stored. requireActivity throws IllegalStateException if the fragment is detached.
        NumberManager.getInstance().getCurrentLine().reloadAccount();
        ((Line2Activity) requireActivity()).updateBadges(null, false);
        SettingsFragment settingsFragment = this.settingsFragment;
        if (settingsFragment != null) {
            settingsFragment.populateList();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call, onCreateOptionsMenu below would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Drops menu items added earlier and lets the host rebuild its action bar; hosts other
        // than Line2Activity get only the cleared menu.
        menu.clear();
        if (!(getActivity() == null || !(getActivity() instanceof Line2Activity))) {
            ((Line2Activity) getActivity()).setupActionBar();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Restores the host's action bar when this view goes away, with the same host-type check
        // as above.
        if (!(getActivity() == null || !(getActivity() instanceof Line2Activity))) {
            ((Line2Activity) getActivity()).setupActionBar();
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public final void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        if (activity != null) {
            // With no current line or no profile, the user is sent to LaunchActivity, or to
            // LoginActivity when the app variant is 3, and the host is finished.
            if (NumberManager.getInstance().getCurrentLine() == null || NumberManager.getInstance().getCurrentLine().getProfile() == null) {
                Intent intent;
                if (NumberManager.getInstance().getAppVariant() != 3) {
                    intent = new Intent(activity, LaunchActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
                requireActivity().finish();
            }
            // Orientation 1 is SCREEN_ORIENTATION_PORTRAIT. It is set even after the host has been
            // told to finish, and handleArguments still runs afterwards.
            activity.setRequestedOrientation(1);
        }
        // Runs on every resume, so the page stacking above repeats each time the fragment resumes
        // with the same arguments.
        handleArguments(getArguments());
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Ends the event delivery that began in onStart.
        Line2App.unregisterEvent(this);
    }

    @Override
    public final void setUserVisibleHint(boolean z) {
        // Only logs the visibility flag; nothing is reloaded.
        super.setUserVisibleHint(z);
        if (getActivity() != null) {
            Log.d("SETTINGS_TAB", "Settings container Reload fragment" + z);
        }
    }
}
