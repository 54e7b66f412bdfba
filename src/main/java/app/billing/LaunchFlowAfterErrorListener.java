/*
 * Holds the flow parameters built by launchPurchaseFlow while the billing client reconnects. It
 * then launches the billing UI from the given activity once setup reports back, whatever the
 * response code is. A disconnect before setup does nothing, so in that case the flow is not shown.
 */
package app.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.obnedor.line2.util.FileLogger;

/** This is a Listener class to start the flow after the flow failed to start due to a not-ready client. */
final class LaunchFlowAfterErrorListener implements BillingClientStateListener
{
    final BillingManager manager;
    final Activity activity;
    /**
     * Built once by the caller and reused unchanged for the deferred launch.
     */
    final BillingFlowParams flowParams;

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult)
    {
        FileLogger.logError("ERROR - billingClient.isReady()" + this.manager.billingClient.isReady());
        this.manager.billingClient.launchBillingFlow(this.activity, this.flowParams);
    }

    @Override
    public void onBillingServiceDisconnected()
    {
      // do nothing
    }

    LaunchFlowAfterErrorListener(BillingManager manager, Activity activity, BillingFlowParams flowParams) 
    {
        this.manager = manager;
        this.activity = activity;
        this.flowParams = flowParams;
    }
}
