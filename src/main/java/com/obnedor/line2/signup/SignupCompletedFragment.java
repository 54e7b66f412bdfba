/*
 * Shows the new number and the active plan after signup and offers a button to continue into the
 * app. The account number and price come from fragment arguments, falling back to the active
 * number and to a price picked from the configured subscription plan. Event registration follows
 * onStart and onStop, so onAuthenticationStatusChanged runs only while the fragment is started.
 * showBillingProgress starts a login behind a progress dialog, and the authentication handler
 * closes that dialog.
 */
package com.obnedor.line2.signup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Account;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

import com.obnedor.line2.events.AuthenticationStatusEvent;

import app.database.PlatformConfig;
import app.database.SubscriptionPlan;

import app.database.AppConfig;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.analytics.Analytics2;
import app.push.NetworkStateReceiver;
import com.obnedor.line2.localization.Localizer;

public class SignupCompletedFragment extends Fragment
{
    String accountNumber = null;
    private String planPrice = null;
    private ProgressDialog progressDialog = null;
    private AlertDialog alertDialog = null;
    private SignupCompletedView signupView;
    /**
     * Created once per fragment and shared by the paid-plan button and the free-plan link.
     */
    private View.OnClickListener continueClickListener = new ContinueClickListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = getArguments();
      if (args != null) {
        this.accountNumber = args.getString("AccountNumber");
        this.planPrice = args.getString("PlanPrice");
      }
      // A missing AccountNumber argument falls back to the active number from NumberManager.
      if (this.accountNumber == null) {
        this.accountNumber = NumberManager.getInstance().getActiveNumber();
      }
      // Price fallback by plan: Free gives "free", IAP gives "$9.99/MO", and any other plan gives
      // "$9.95/MO". The value "free" selects the free-plan layout in onCreateView.
      if (this.planPrice == null) {
        SubscriptionPlan subscriptionPlan = AppConfig.getPlan();
        if (subscriptionPlan == SubscriptionPlan.Free)
          this.planPrice = "free";
        else if (subscriptionPlan == SubscriptionPlan.IAP)
          this.planPrice = "$9.99/MO";
        else {
          this.planPrice = "$9.95/MO";
        }
      }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.signupView = new SignupCompletedView(getActivity());
      PhoneNumber phoneNumber = new PhoneNumber(this.accountNumber);
      this.signupView.setNumber(phoneNumber.getFormattedNumber());
      // The comparison ignores case, so "FREE" from the arguments also shows the free layout.
      if (this.planPrice.equalsIgnoreCase("free")) {
        this.signupView.setPlan(Localizer.getInstance().getString(R.string.free_plan_active_message));
        this.signupView.setupButton(getString(R.string.how_it_works), new HelpDialogClickListener(this));
        this.signupView.showLink(this.continueClickListener);
      } else {
        // On platforms other than Line2 the paid-plan text is not set, and only the button label
        // changes.
        if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2)
          this.signupView.setPlan(String.format(Localizer.getInstance().getString(R.string.paid_plan_active_message), new Object[] { "" + this.planPrice }));
        if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2)
          this.signupView.setupButton(Localizer.getInstance().getString(R.string.continue_to_line2), this.continueClickListener);
        else
          this.signupView.setupButton(Localizer.getInstance().getString(R.string.continue_to_upl), this.continueClickListener);
      }
      return this.signupView;
    }

    @Override
    public final void onStart()
    {
      super.onStart();
      Line2App.registerEvent(this);
      Analytics2.logScreen(getActivity(), "SignupCompleted");
    }

    @Override
    public final void onStop()
    {
      super.onStop();
      Line2App.unregisterEvent(this);
    }

    /**
     * Static helper that works through the fragment's own dialog fields. Any showing progress
     * dialog is closed before a new one opens, and when offline it replaces the alert with a
     * no-network message instead of logging in.
     */
    static void showBillingProgress(SignupCompletedFragment fragment, Account lineAccount) {
      if ((fragment.progressDialog != null) && (fragment.progressDialog.isShowing())) {
        fragment.progressDialog.dismiss();
      }

      boolean available = NetworkStateReceiver.getInstance().isConnected();
      if (available) {
        fragment.progressDialog = DialogFactory.createProgressDialog(R.string.int_number_success_progress, fragment.getActivity(), false);
        fragment.progressDialog.show();
        lineAccount.login();
      } else {
        if (fragment.alertDialog != null) {
          fragment.alertDialog.dismiss();
          fragment.alertDialog = null;
        }
        fragment.alertDialog = DialogFactory.createMessageDialog(R.string.network_status_message, R.string.error_no_network, fragment.getContext());
        fragment.alertDialog.show();
      }
    }

    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {
      if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
        this.progressDialog.dismiss();
      }
      // Every status closes the progress dialog, but only status 1 opens Line2Activity and
      // finishes the host activity; any other status leaves the user on this screen.
      if (event.status == 1) {
        Intent intent = new Intent(getActivity(), Line2Activity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
      }
    }
}
