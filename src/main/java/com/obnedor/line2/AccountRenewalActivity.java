/*
 * Shows the renewal plans for one account and renews it through a Play Billing purchase.
 * Subscriptions are registered in onStart and unregistered in onStop, and the @Subscribe handlers
 * drive the flow. loadAccount posts BackgroundTask2. onUserInfoUpdated then sets userType and
 * either shows the plans or fetches products, and onPlayBillingSetupComplete shows them later. A
 * purchased item from onIAPPaymentReceived or onGetPurchases posts an AccountRenewalTask. A
 * successful AccountRenewalEvent acknowledges the purchase, and onPurchaseAcknowledged stores
 * credentials and logs in. The fields accountId, planId and userType are shared by all of these
 * handlers.
 */
package com.obnedor.line2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import app.api.SerialWorkerThread;
import app.database.IntentExtras;
import app.database.AppPreferences;
import app.database.RenewalDialogListener;
import com.obnedor.line2.events.AccountRenewalEvent;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.IapPaymentReceivedEvent;
import com.obnedor.line2.events.PlayBillingSetupCompleteEvent;
import com.obnedor.line2.events.PurchaseAcknowledgedEvent;
import com.obnedor.line2.events.PurchasesEvent;
import com.obnedor.line2.events.UserInfoUpdateFailedEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.util.DialogFactory;
import app.billing.BillingManager;
import com.obnedor.line2.billing.ClickableSpanLink;
import app.billing.SignupPlan;

import java.util.ArrayList;

public class AccountRenewalActivity extends AppCompatActivity {

    public static final int DEFAULT_TYPE;

    /**
     * onCreate fills accountId, userEmail and planId from the launch intent's extras, and
     * loadAccount re-reads each one only while it is still null.
     */
    private String accountId = null;
    private String userEmail;
    private String planId;
    /**
     * A null userType means the account info has not arrived yet; onStart and
     * onPlayBillingSetupComplete check it to choose between loadAccount and showPlans.
     */
    String userType = null;

    /**
     * Shown while an AccountRenewalTask runs after a payment, and dismissed by onGetPurchases and
     * onAccountRenewal; dismissProgressDialog never touches it.
     */
    ProgressDialog purchaseDialog;
    RadioButton secondRadio;

    private ProgressDialog progressDialog;
    Button renewButton;
    private RadioButton firstRadio;

    static {
        DEFAULT_TYPE = 0;
    }

    private void loadAccount() {

        // Dismisses any earlier dialog first, because onUserInfoUpdateFailed calls this method
        // again and would otherwise stack dialogs.
        dismissProgressDialog();
        progressDialog = DialogFactory.createProgressDialog(R.string.progress_msg_message, this, false);
        // The dialog stays up until a later dismissProgressDialog call, such as the one in
        // onUserInfoUpdated.
        progressDialog.show();

        if(accountId == null) {
            accountId = getIntent().getExtras().getString(IntentExtras.ACCOUNT_ID);
        }

        if(userEmail == null) {
            userEmail = getIntent().getExtras().getString(IntentExtras.USER_EMAIL);
        }

        if(planId == null) {
            planId = getIntent().getExtras().getString(IntentExtras.PLAN_ID);
        }

        // A missing account or a missing plan id ends in an error dialog whose
        // ExitDialogClickListener is built with action 0.
        Account client = NumberManager.getInstance().getLineByNumber(accountId);

        if (client == null || planId == null) {

            Dialog alertDialog = DialogFactory.createMessageDialogWithListener(R.string.generic_error_title, R.string.generic_error_message, AccountRenewalActivity.this, new ExitDialogClickListener(this,0));
            alertDialog.show();
        }
        else {
            SerialWorkerThread.post(new BackgroundTask2(0, client, planId));
        }
    }

    /**
     * Accepts a raw list and casts each element to SignupPlan. It keeps only active plans whose
     * user type matches userType, ignoring case. A plan with period 4 labels firstRadio and period
     * 6 labels secondRadio; other periods are skipped, and a later plan with the same period
     * overwrites an earlier one. If userType is null, equalsIgnoreCase returns false, so every
     * plan is skipped.
     */
    private void showPlans(ArrayList plans) {

        dismissProgressDialog();

        for (SignupPlan plan : (ArrayList<SignupPlan>)plans) {

            if(!plan.isActive() || plan.getUserType().equalsIgnoreCase(userType) == false) {
                continue;
            }

            String description = plan.getFormattedPrice();
            // Marks where the marketing text starts. For example, a price "$9.99" gives offset 5,
            // and appending " Best value" makes the clickable span cover characters 5 to 16 only.
            int offset = description.length();

            if(plan.getMarketingText() != null && !plan.getMarketingText().isEmpty()) {

                description = new StringBuilder(description).append(plan.getMarketingText()).toString();
                SpannableString plan_desc = new SpannableString(description);
                plan_desc.setSpan(new ClickableSpanLink(this), offset, description.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                if (plan.getPeriod() == 4) {
                    firstRadio.setText(plan_desc);
                } else if (plan.getPeriod() == 6) {
                    secondRadio.setText(plan_desc);
                }
            }
            else {

                if (plan.getPeriod() == 4) {
                    firstRadio.setText(description);
                } else if (plan.getPeriod() == 6) {
                    secondRadio.setText(description);
                }
            }
        }

        // Both radios become visible even when no plan matched them, and they keep whatever text
        // the layout gave them.
        firstRadio.setVisibility(View.VISIBLE);
        secondRadio.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onGetPurchases(PurchasesEvent event) {

        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
        }

        // The first purchase in PURCHASED state (value 1 in Play Billing) starts the renewal and
        // returns. The error dialog below is reached only when none qualifies, including when the
        // list is empty.
        for (Purchase purchase : event.purchases) {

            // Check if there is a valid purchase
            if(purchase.getPurchaseState() == 1) {

                // Builds a new Account from accountId instead of looking the line up in
                // NumberManager as loadAccount does.
                Account client = new Account(accountId);
                SerialWorkerThread.post(new AccountRenewalTask(client, planId, purchase));
                return;
            }
        }

        // No purchases found
        Dialog alertDialog = DialogFactory.createMessageDialog(2131821385, 2131821384, AccountRenewalActivity.this);
        alertDialog.show();
    }

    @Subscribe
    public void onIAPPaymentReceived(IapPaymentReceivedEvent event) {

        Purchase purchase = event.purchase;

        // Already acknowledged or non-purchased items are ignored, so only fresh payments start an
        // AccountRenewalTask and the purchase dialog.
        if(purchase != null && purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {

            Account client = new Account(accountId);
            SerialWorkerThread.post(new AccountRenewalTask(client, planId, purchase));

            // Start a new progress dialog
            purchaseDialog = DialogFactory.createProgressDialog(R.string.progress_msg_purchase, this, false);
            purchaseDialog.show();
        }
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent event) {

        // The user type is read per account under the preference key "Account User Type". A blank
        // value is treated as missing account info and leads to the login error dialog.
        userType = AppPreferences.getInstance().getAccountValue("Account User Type", accountId);

        dismissProgressDialog();

        if(userType.trim().isEmpty()) { // No account info?

            Dialog dialog = DialogFactory.createMessageDialogWithListener(R.string.login_error_title, R.string.login_error_message,this, new RenewalDialogListener(this));
            dialog.show();
        }

        else {

            // When billing is not ready, the button stays disabled until a PlayBillingSetupCompleteEvent
            // arrives and shows the plans.
            if (BillingManager.getInstance().isSubscribed()) {
                showPlans(BillingManager.getInstance().getProducts2());
                renewButton.setEnabled(true);
            } else {
                renewButton.setEnabled(false);
                NumberManager.getInstance().fetchProducts();
            }
        }
    }

    @Subscribe
    public void onAccountRenewal(AccountRenewalEvent event) {

        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
        }

        // On success the purchase is acknowledged, and onPurchaseAcknowledged handles the
        // following PurchaseAcknowledgedEvent. On failure the dialog's AccountRenewalBackListener
        // receives this activity.
        if (event.response.isSuccess()) {
            BillingManager.getInstance().acknowledgePurchase(event.purchase);
        }
        else {

            Dialog dialog = DialogFactory.createMessageDialogWithListener(2131821379, 2131821378,this, new AccountRenewalBackListener(this));
            dialog.show();
        }
    }

    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {

        // Status 1 closes the screen, status 4 is ignored, and every other status shows an error
        // dialog with an exit listener.
        switch (event.status) {

            case 1: {
                finish();
                break;
            }

            case 4: {
                break;
            }

            default: {

                Dialog dialog = DialogFactory.createMessageDialogWithListener(2131821379, 2131821378,this, new ExitDialogClickListener(this, 0));
                dialog.show();
                break;
            }
        }
    }

    /**
     * Does not call super. It logs out the account, if it is known, with logout(false), then opens
     * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing
     * LoginActivity instance in the task.
     */
    @Override
    public final void onBackPressed() {

        dismissProgressDialog();

        Account client = NumberManager.getInstance().getLineByNumber(accountId);

        if(client != null) {
            client.logout(false);
        }

        final Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView, or
        // requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        // The purchase query starts before the extras are read; onGetPurchases relies on accountId
        // and planId, which are set just below.
        BillingManager.getInstance().queryPurchases();
        accountId = getIntent().getExtras().getString(IntentExtras.ACCOUNT_ID);
        userEmail = getIntent().getExtras().getString(IntentExtras.USER_EMAIL);
        planId = getIntent().getExtras().getString(IntentExtras.PLAN_ID);

        setContentView(R.layout.account_renew_activity);

        firstRadio = findViewById(R.id.account_upl);
        secondRadio = findViewById(R.id.account_line2);

        renewButton = findViewById(R.id.account_renew_button);
        // Renew, terms and refresh each get their own listener type, built with action 0 and this
        // activity as owner.
        renewButton.setOnClickListener(new ActionClickListener2(this,0));

        TextView tc_button = findViewById(R.id.account_tc);
        tc_button.setOnClickListener(new ClickActionListener(this,0));

        TextView refresh_button = findViewById(R.id.account_refresh);
        refresh_button.setOnClickListener(new SwitchClickListener(this,0));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Subscribe
    public void onPlayBillingSetupComplete(PlayBillingSetupCompleteEvent event) {

        // Billing can become ready before the account info arrives; in that case the account is
        // loaded first, and onUserInfoUpdated later shows the plans.
        if(userType == null) {
            loadAccount();
        }
        else {

            showPlans(BillingManager.getInstance().getProducts2());
            renewButton.setEnabled(true);
        }
    }

    @Subscribe
    public void onPurchaseAcknowledged(PurchaseAcknowledgedEvent event) {

        Account client = new Account(accountId);
        // Stores userEmail through setAccountPassword, keyed by accountId, before login so that
        // the login call can read it.
        AppPreferences.getInstance().setAccountPassword(accountId, userEmail);
        client.login();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registers before loadAccount runs, so events caused by that load reach this activity.
        Line2App.registerEvent(this);

        if (userType == null) {
            loadAccount();
        }
        else {

            // Check if the billing manager is ready
            if(BillingManager.getInstance().isSubscribed()) {

                showPlans(BillingManager.getInstance().getProducts2());
                renewButton.setEnabled(true);
            }
            else {
                // Keeps the renew button disabled until onPlayBillingSetupComplete enables it.
                renewButton.setEnabled(false);
                NumberManager.getInstance().fetchProducts();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    @Subscribe
    public void onUserInfoUpdateFailed(UserInfoUpdateFailedEvent event) {
        dismissProgressDialog();
        // Retries the load on every failure event; this class sets no limit on the number of
        // retries.
        loadAccount();
    }

    /**
     * Handles only progressDialog, and can be called when no dialog exists or it is already
     * hidden.
     */
    public final void dismissProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
