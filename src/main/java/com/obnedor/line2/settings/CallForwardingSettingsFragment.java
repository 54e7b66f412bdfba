/*
 * Shows and edits the call forwarding and "ring softphone" settings of the current line, as a list
 * under an account filter spinner. Each toggle handler sends its change to the current line and
 * disables the toggle until an update event re-enables it. If `CallStateHelper.canUpdate()`
 * refuses, the handler flips the toggle back and shows a dialog. The fragment listens for bus
 * events only between `onStart` and `onStop`, and the spinner only between `onResume` and
 * `onPause`. `onDestroyView` clears `listView` and `adapter`, so every event handler checks them
 * for null first.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.obnedor.line2.calls.CallStateHelper;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.ui.AccountFilterSpinner;
import app.database.ManagerLogBridge;
import com.obnedor.line2.events.AccountUpdatedEvent;
import com.obnedor.line2.events.AccountVerifiedEvent;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.ErrorEvent;
import com.obnedor.line2.events.QuietModeEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import org.greenrobot.eventbus.Subscribe;
import app.ui.AppStyles;

import java.util.Objects;

public class CallForwardingSettingsFragment extends Fragment {
    private ListView listView;
    /**
     * Replaced by `onQuietModeChanged` with a new instance and set to null in `onDestroyView`, so
     * code that runs outside a live view must check it.
     */
    CallForwardingSettingsAdapter adapter;
    public final static int DEFAULT_VALUE = 0;
    private AccountFilterSpinner accountSpinner;
    /**
     * Each toggle is remembered by its handler so the matching update event can enable it again;
     * each stays null until its toggle is first used.
     */
    private CompoundButton callForwardingToggle, ringSoftphoneToggle;

    /**
     * Kept in a field so `onDetach` can dismiss a dialog that is still showing.
     */
    private AlertDialog progressDialog = null;
    /**
     * Both values are read once, when the instance is constructed, and are not refreshed later;
     * only the error handler compares against them.
     */
    Boolean initialRingSoftphoneFirst = NumberManager.getInstance().getCurrentLine().getRingerEnabled();
    Boolean initialCallHandlingOverview = NumberManager.getInstance().getCurrentLine().getForwardingEnabled();

    /**
     * Enables the ring toggle again after `handleRingSoftphoneToggle` disabled it. The rows are
     * then redrawn from the line's current values.
     */
    @Subscribe
    public void onRingSoftphoneFirstUpdated(AccountUpdatedEvent event) {
        if (ringSoftphoneToggle != null) {
            ringSoftphoneToggle.setEnabled(true);
        }
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onRingSoftphoneFirstUpdateError(ErrorEvent error) {
        // Logs the name of the failing result before the widget is enabled again, so the log has
        // the failure even when no view exists.
        FileLogger.logVerbose("Error updating 'ring softphone first' setting. This really shouldn't be happening. Error " + error.result.name());
        if (ringSoftphoneToggle != null) {
            ringSoftphoneToggle.setEnabled(true);
        }
        if (adapter == null) return;
        // Rows are redrawn only if at least one setting still equals the value captured at
        // construction. For example, with forwarding captured as true and still true, the list
        // refreshes even if the ringer value changed.
        if(Objects.equals(initialRingSoftphoneFirst, NumberManager.getInstance().getCurrentLine().getRingerEnabled())
                || Objects.equals(initialCallHandlingOverview, NumberManager.getInstance().getCurrentLine().getForwardingEnabled())) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onQuietModeChanged(QuietModeEvent event) {
        // This replaces the adapter field with a new instance and attaches it to listView. The
        // event can also arrive while no view exists, so it is skipped then.
        if (listView == null) return;
        // A new adapter is built rather than notified, so rows are created again from scratch for
        // the new quiet mode state.
        adapter = new CallForwardingSettingsAdapter(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent event) {
        // Calls `refresh()` on the adapter rather than `notifyDataSetChanged()`, letting the
        // adapter reload its own data after user info changes.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Enable or disable call forwarding on the current line, asynchronous
     *
     * @param callForwardingToggle The toggle button this was called from
     * @param enable               The new state
     */
    public final void handleCallForwardingToggle(CompoundButton callForwardingToggle, boolean enable) {
        // Stored so that `onCallHandlingOverviewUpdated` can enable this toggle again when the
        // change is confirmed.
        this.callForwardingToggle = callForwardingToggle;
        // Both branches end by sending the requested value to `updateBadges`, even when the
        // request was refused and the toggle was reverted.
        if (CallStateHelper.canUpdate()) {
            // Request the change for the current line
            NumberManager.getInstance().getCurrentLine().setForwardingEnabled(enable);
            // disable the widget to prevent further change requests
            callForwardingToggle.setEnabled(false);
        } else {
            // revert the widget
            callForwardingToggle.setChecked(!enable);
            // cycle the data source
            adapter.notifyDataSetChanged();
            // The new dialog replaces any earlier one in the field, so `onDetach` can only dismiss
            // the most recent.
            progressDialog = DialogFactory.createConfirmationDialog(getActivity());
            progressDialog.show();
        }
        ((Line2Activity) requireActivity()).updateBadges(ManagerLogBridge.getLabel(1), enable);
    }

    /**
     * Static twin of the forwarding handler that takes the fragment explicitly. The value is
     * inverted here: checking the toggle (`enable` true) calls `setOnlineStatus(false)`, and
     * unchecking calls `setOnlineStatus(true)`.
     */
    static void handleRingSoftphoneToggle(CallForwardingSettingsFragment _this, CompoundButton ringSoftphoneToggle, boolean enable) {
        _this.ringSoftphoneToggle = ringSoftphoneToggle;
        if (CallStateHelper.canUpdate()) {
            // Request the change for the current line
            NumberManager.getInstance().getCurrentLine().setOnlineStatus(!enable);
            // disable the widget to prevent further change requests
            ringSoftphoneToggle.setEnabled(false);
        } else {
            // revert the widget
            ringSoftphoneToggle.setChecked(!enable);
            // cycle the data source
            _this.adapter.notifyDataSetChanged();
            _this.progressDialog = DialogFactory.createConfirmationDialog(_this.getActivity());
            _this.progressDialog.show();
        }
        ((Line2Activity) _this.requireActivity()).updateBadges(ManagerLogBridge.getLabel(2), enable);
    }

    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent event) {
        if(adapter != null){
            // Redraws the rows after the active account changes, because the adapter shows the
            // current line's settings.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onCallHandlingOverviewUpdated(AccountVerifiedEvent event) {
        // Despite the event type, this is where the forwarding toggle disabled by
        // `handleCallForwardingToggle` becomes usable again.
        if (callForwardingToggle != null) {
            callForwardingToggle.setEnabled(true);
        }
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that `onCreateOptionsMenu` and `onOptionsItemSelected` are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops any items added by the activity or other fragments, so this screen shows an empty
        // options menu.
        menu.clear();
        if (getActivity() != null) {
            if (getActivity() instanceof Line2Activity) {
                ((Line2Activity) getActivity()).restoreDefaultActionBar();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole layout is built in code; the container gets a resource id so it can be found
        // by that id.
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setId(com.obnedor.line2.R.id.callForwardingSettingsContainer);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl.setBackgroundColor(Color.WHITE);

        LinearLayout contentLL = new LinearLayout(getActivity());
        contentLL.setOrientation(LinearLayout.VERTICAL);

        accountSpinner = new AccountFilterSpinner(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Spinner margins are 16dp on the sides, 8dp on top and 0 at the bottom, converted to
        // pixels for this device.
        params.setMargins(AppStyles.dpToPx(getActivity(), 16), AppStyles.dpToPx(getActivity(), 8), AppStyles.dpToPx(getActivity(), 16), 0);
        contentLL.addView(accountSpinner, params);


        listView = new ListView(getActivity());
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Create and add the adapter
        adapter = new CallForwardingSettingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // The listener gets the fragment so that row clicks can reach the toggle handlers and
        // `adapter`.
        listView.setOnItemClickListener(new CallForwardingItemClickListener(this));
        contentLL.addView(listView);
        rl.addView(contentLL);
        return rl;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Sets the title for leaving the screen before the view references are cleared.
        updateActionBar(true);
        // Clearing these makes the bus handlers and `onQuietModeChanged` skip work once no view
        // exists.
        listView = null;
        adapter = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dismisses the dialog only if one was created and is still showing; otherwise nothing
        // happens.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar home button acts as the system back button.
                getActivity().onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the `registerEvent` in `onResume`, so the spinner hears events only while the
        // screen is in the foreground.
        Line2App.unregisterEvent(accountSpinner);
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateActionBar(false);
        // Asks the current line to reload routing and call handling each time the screen resumes,
        // so the toggles can reflect server state.
        NumberManager.getInstance().getCurrentLine().refreshRouting();
        NumberManager.getInstance().getCurrentLine().refreshCallHandling();
        // `accountSpinner` is null before the first `onCreateView`, so the spinner steps are
        // skipped then.
        if (accountSpinner != null) {
            accountSpinner.refreshSelection();
            Line2App.registerEvent(accountSpinner);
        }

        Activity activity = getActivity();
        if (activity != null) {
            // Locks this screen to portrait while it is resumed.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics2.trackScreen(getActivity(), "CallForwardingSettings");
        // Registration is paired with `onStop`, so no bus handler here runs while the fragment is
        // stopped.
        Line2App.registerEvent(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The title is set again on every hint change, whether the fragment became visible or
        // hidden.
        updateActionBar(false);
    }

    /**
     * `clear` is true only from `onDestroyView`; both branches pick a fixed string resource id for
     * the title.
     */
    public final void updateActionBar(boolean clear) {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (clear) {
                    actionBar.setTitle(2131821426);
                } else {
                    actionBar.setTitle(2131820675);
                }
            }
        }
    }
}
