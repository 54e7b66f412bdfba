/*
 * Shows and edits how incoming calls are handled for the current line. onCreateView builds an
 * account spinner above a list backed by IncomingCallsAdapter, and event-bus handlers refresh that
 * adapter when behaviors, forwarding rules or account state change. The fragment is registered
 * from onCreate to onDestroy but drops its adapter in onDestroyView, so every handler that touches
 * the adapter checks it for null first. Adding a forwarding number is a round trip:
 * onForwardingNumberChanged asks the line to add the number, onSetForwardingNumber may start
 * verification, and onActivityResult adds the number again with the returned verification id.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.analytics.Analytics2;
import app.api.ResultCode;
import com.obnedor.line2.Account;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.signup.VerificationActivity;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.ui.AccountFilterSpinner;
import app.database.AppConfig;
import com.obnedor.line2.events.AccountUpdatedEvent;
import com.obnedor.line2.events.AccountVerifiedEvent;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.CallHandlingChangedEvent;
import com.obnedor.line2.events.ErrorEvent;
import com.obnedor.line2.events.ForwardingRuleAddedEvent;
import com.obnedor.line2.events.ForwardingRulesUpdatedEvent;
import com.obnedor.line2.events.SetForwardingNumberEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import org.greenrobot.eventbus.Subscribe;
import app.push.NetworkStateReceiver;
import com.obnedor.line2.picker.NumberTarget;
import com.obnedor.line2.calls.CallStateHelper;
import app.ui.AppStyles;

public class IncomingCallsHandlingSettingsFragment extends Fragment implements NumberTarget {

    /**
     * Set to 0 in the static block, and also used as the list's cache color hint.
     */
    public static final int UNSET_INDEX;
    private AccountFilterSpinner accountSpinner;
    private ListView listView;
    /**
     * Last confirmation dialog shown, kept so that onDetach can dismiss it if it is still showing;
     * the offline message dialog is not stored here.
     */
    AlertDialog dialog = null;

    static {
        UNSET_INDEX = 0;
    }

    // Number picked for forwarding, kept until its verification finishes
    private PhoneNumber account = null;
    /**
     * Null before onCreateView runs and after onDestroyView.
     */
    IncomingCallsAdapter callHandlingAdapter;

    @Subscribe
    public void onRingSoftphoneFirstUpdateError(ErrorEvent errorEvent) {
        // The error is only logged; the UI is left as it is.
        FileLogger.logVerbose("Error updating 'ring softphone first' setting. This really shouldn't be happening. Error " + errorEvent.result.name());
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent e) {
        // Without fax in the plan this screen leaves itself by triggering the activity's back
        // action; otherwise the rows are refreshed.
        if(AppConfig.getPlan().includesFax) {
            if(callHandlingAdapter != null) {
                callHandlingAdapter.refreshRows();
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Applies the behavior to the category of the given row when it changed, or shows a
     * warning dialog when the change can't be made right now.
     */
    public void setCallHandlingBehavior(int rowIndex, Account.CallHandlingBehavior behavior) {
        // A change is sent only while the call state is idle and the network is connected, and
        // only when the chosen behavior differs from the row's current one, so choosing the same
        // value again sends nothing. Each row position maps to one line setter, and a position
        // matching none of them is ignored.
        if(callHandlingAdapter == null) return;
        if (CallStateHelper.isIdle() && NetworkStateReceiver.getInstance().isConnected()) {
            if (rowIndex == callHandlingAdapter.getUnansweredPosition() && behavior != callHandlingAdapter.getUnansweredBehavior()) {
                NumberManager.getInstance().getCurrentLine().setNoCallerIdBehavior(behavior);
            } else if (rowIndex == callHandlingAdapter.getBusyPosition() && behavior != callHandlingAdapter.getBusyBehavior()) {
                NumberManager.getInstance().getCurrentLine().setNotInContactsBehavior(behavior);
            } else if (rowIndex == callHandlingAdapter.getUnreachablePosition() && behavior != callHandlingAdapter.getUnreachableBehavior()) {
                NumberManager.getInstance().getCurrentLine().setContactsBehavior(behavior);
            } else if (rowIndex == callHandlingAdapter.getRingingPosition() && behavior != callHandlingAdapter.getRingingBehavior()) {
                NumberManager.getInstance().getCurrentLine().setVipBehavior(behavior);
            }
        } else {
            AlertDialog warningDialog;
            // Offline gets a plain message dialog. A connected but non-idle state gets the
            // confirmation dialog, which is also stored so that onDetach can dismiss it.
            if(!NetworkStateReceiver.getInstance().isConnected()) {
                warningDialog = DialogFactory.createMessageDialog(2131820752, 2131820709, getActivity());
            } else {
                warningDialog = DialogFactory.createConfirmationDialog(getActivity());
                dialog = warningDialog;
            }
            warningDialog.show();
        }
    }

    /**
     * When the line is registered, sends the new online status and disables the toggle. Otherwise
     * it puts the toggle back to its previous state, redraws the list and shows a stored
     * confirmation dialog.
     */
    static void handleRingFirstToggle(IncomingCallsHandlingSettingsFragment fragment, CompoundButton toggle, boolean isChecked) {
        if(NumberManager.getInstance().getCurrentLine().isRegistered()) {
            NumberManager.getInstance().getCurrentLine().setOnlineStatus(isChecked);
            toggle.setEnabled(false);
        } else {
            toggle.setChecked(!isChecked);
            fragment.callHandlingAdapter.notifyDataSetChanged();
            fragment.dialog = DialogFactory.createConfirmationDialog(fragment.getActivity());
            fragment.dialog.show();
        }
    }

    /**
     * Same pattern as handleRingFirstToggle, but the registered path sets call screening instead.
     */
    static void handleRingAllToggle(IncomingCallsHandlingSettingsFragment fragment, CompoundButton toggle, boolean isChecked) {
        if(NumberManager.getInstance().getCurrentLine().isRegistered()) {
            NumberManager.getInstance().getCurrentLine().setCallScreening(isChecked);
            toggle.setEnabled(false);
        } else {
            toggle.setChecked(!isChecked);
            fragment.callHandlingAdapter.notifyDataSetChanged();
            fragment.dialog = DialogFactory.createConfirmationDialog(fragment.getActivity());
            fragment.dialog.show();
        }
    }

    @Override
    public void onForwardingNumberChanged(PhoneNumber phoneNumberSelected) {
        if (phoneNumberSelected.getNormalizedDigits() == null || phoneNumberSelected.getNormalizedDigits().isEmpty()) {
            DialogFactory.createMessageDialog(2131821087, 2131821083, getActivity()).show();
            return;
        }

        account = phoneNumberSelected;
        NumberManager.getInstance().getCurrentLine().addForwardingNumber(account, -1);
    }

    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent activeAccountChangeEvent) {
        if (callHandlingAdapter != null) {
            // Rows are rebuilt for the newly active account before the notify, so the list reads
            // the new data.
            callHandlingAdapter.rebuildRows();
            callHandlingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 matches the one onSetForwardingNumber uses to start
        // VerificationActivity. Only an OK result carrying a verifyId other than -1 retries adding
        // the stored number.
        if(requestCode == 111) {
            // Verification success
            if(resultCode != AppCompatActivity.RESULT_OK) return;
            long verifyId = data.getLongExtra("verifyId", -1);
            if(verifyId != -1) {
                NumberManager.getInstance().getCurrentLine().addForwardingNumber(account, verifyId);
            }
        }
    }

    @Subscribe
    public void onCallHandlingBehaviorsUpdated(CallHandlingChangedEvent e) {
        if (callHandlingAdapter == null) return;
        callHandlingAdapter.refreshRows();
    }

    @Subscribe
    public void onCallHandlingOverviewUpdated(AccountVerifiedEvent event) {
        if(callHandlingAdapter == null) return;
        callHandlingAdapter.refreshRows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registration lasts for the fragment's whole life, not just while its view exists, which
        // is why the handlers guard against a null adapter.
        Line2App.registerEvent(this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clears the whole menu so this screen shows no items, then restores the default action
        // bar when the host is a Line2Activity.
        menu.clear();

        // Restore default action bar
        if (getActivity() != null && getActivity() instanceof Line2Activity) {
            ((Line2Activity) getActivity()).restoreDefaultActionBar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentView, Bundle icicle) {
        // Builds the layout in code: a white root carrying the container id, holding a vertical
        // column with the account spinner (16 dp side margins, 8 dp top) above the list.
        RelativeLayout root = new RelativeLayout(getContext());
        root.setId(R.id.incomingCallsHandlingSettingsContainer);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rlp);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout mainContentContainer = new LinearLayout(getActivity());
        mainContentContainer.setOrientation(LinearLayout.VERTICAL);

        accountSpinner = new AccountFilterSpinner(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(AppStyles.dpToPx(getActivity(), 16), AppStyles.dpToPx(getActivity(), 8), AppStyles.dpToPx(getActivity(), 16), 0);
        mainContentContainer.addView(accountSpinner, params);

        listView = new ListView(getActivity());
        listView.setCacheColorHint(UNSET_INDEX);

        // Created here and cleared in onDestroyView, so it exists only while the view does.
        callHandlingAdapter = new IncomingCallsAdapter(this);
        listView.setAdapter(callHandlingAdapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new IncomingCallsItemClickListener(this));
        mainContentContainer.addView(listView);

        root.addView(mainContentContainer);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts the default title back when this screen goes away. The adapter is dropped so that
        // events arriving later skip the list.
        updateTitle(true);
        listView = null;
        callHandlingAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dismiss any dialogs
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Subscribe
    public void onForwardingRuleAdded(ForwardingRuleAddedEvent e) {
        // No action here unless successful
        if(e.result != ResultCode.Success) return;
        if (callHandlingAdapter == null) return;
        callHandlingAdapter.refreshRows();
    }

    @Subscribe
    public void onForwardingRulesUpdated(ForwardingRulesUpdatedEvent e) {
        if(callHandlingAdapter == null) return;
        callHandlingAdapter.refreshRows();
    }

    @Subscribe
    public void onRingSoftphoneFirstUpdated(AccountUpdatedEvent e) {
        if(callHandlingAdapter == null) return;
        // Only redraws the list; row data is not rebuilt for account updates.
        callHandlingAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemID = menuItem.getItemId();
        switch(itemID) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes to the foreground, it sets its title, refreshes the caller ID
        // state, turns call waiting off on the line and locks the activity to portrait.
        updateTitle(false);
        // Update caller ID status
        NumberManager.getInstance().getCurrentLine().refreshCallerIdState();
        NumberManager.getInstance().getCurrentLine().setCallWaiting(false);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Subscribe
    public void onSetForwardingNumber(SetForwardingNumberEvent e) {
        int response;
        // ForwardingVerificationRequired and InvalidForwardingNumber return early; every other result shows a titled
        // message formatted with the theme name.
        switch(e.result) {
            // Verification finishes in onActivityResult under the same request code, 111.
            case ForwardingVerificationRequired:
                Intent verify = new Intent(getActivity(), VerificationActivity.class);
                startActivityForResult(verify, 111);
                return;
            case RuleWithNumberAlreadyExists:
                response = 2131820949;
                break;
            case ForwardingNumberIsLine2Number:
                response = 2131820958;
                break;
            case InvalidForwardingNumber:
                DialogFactory.createHtmlDialog(2131821266, getActivity()).show();
                return;
            default:
                response = 2131821533;
                break;
        }

        if(response != 0) {
            // Each message string takes the name of the current theme, or of the default theme, as
            // its format argument, and the dialog title is empty.
            Dialog d = DialogFactory.createTitleMessageDialog("", getString(response, NumberManager.getInstance().getThemeOrDefault().getName()), getActivity());
            d.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to analytics under the name IncomingCallsHandlingSettings.
        Analytics2.trackScreen(getActivity(), "IncomingCallsHandlingSettings");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateTitle(false);
    }

    /**
     * true restores the default title and false sets this screen's title. The method does nothing
     * without an activity or a support action bar, so calls made while detached have no effect.
     */
    public void updateTitle(boolean restoreDefault) {
        if(getActivity() == null) return;
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(supportActionBar == null) return;
        int titleText = restoreDefault ? 2131820675 : 2131820945;
        supportActionBar.setTitle(titleText);
    }
}
