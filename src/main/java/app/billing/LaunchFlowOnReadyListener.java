/*
 * Performs the deferred launch for startPurchase. It keeps the activity and the built flow
 * parameters while a new connection is set up, then opens the billing UI when setup finishes,
 * without checking the response code. Only an AccountRenewalActivity can be passed in, though it
 * is stored as a plain Activity. Disconnects are ignored.
 */
package app.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.obnedor.line2.AccountRenewalActivity;

// This is a Listener class to defer launching the Google billing activity until the billing manager initialization - setup is complete.
final class LaunchFlowOnReadyListener implements BillingClientStateListener
{
    final BillingManager manager;
    final Activity activity;
    final BillingFlowParams flowParams;

    LaunchFlowOnReadyListener(BillingManager manager, AccountRenewalActivity activity, BillingFlowParams flowParams) 
    {
        this.manager = manager;
        this.activity = activity;
        this.flowParams = flowParams;
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult)
    {
        this.manager.billingClient.launchBillingFlow(this.activity, this.flowParams);
    }

    @Override
    public void onBillingServiceDisconnected()
    {
      // do nothing
    }
}
