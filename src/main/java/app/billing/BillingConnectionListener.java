/*
 * Mirrors the billing client's connection state into the owning BillingManager's connected flag,
 * which isConnected() reads. Setup marks it true whatever the response code is, and a disconnect
 * marks it false.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

// Listener to Startup the Google Play Billing Connection
final class BillingConnectionListener implements BillingClientStateListener
{

    /**
     * The manager whose connected flag this listener writes directly.
     */
    final BillingManager manager;

    BillingConnectionListener(BillingManager manager) 
    {
        this.manager = manager;
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult)
    {
        // The BillingClient is ready. Set status in the BillingManager.
        this.manager.connected = true;
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        // The BillingClient has been disconnected, so set the status
        this.manager.connected = false;
    }
}
