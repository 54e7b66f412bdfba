/*
 * Receives the billing client's answer to an acknowledgement request. Only response code 0
 * produces a PurchaseAcknowledgedEvent; any other code is dropped with no event, log or retry.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.obnedor.line2.Line2App;

import com.obnedor.line2.events.PurchaseAcknowledgedEvent;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

// Listener class to notify of the result of the acknowledgePurchase() call
final class AcknowledgeResponseListener implements AcknowledgePurchaseResponseListener
{
    /**
     * The string argument is not stored, so the listener keeps no state of its own.
     */
    AcknowledgeResponseListener(String purchaseToken) 
    {
    }

    @Override
    public final void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult)
    {
        if (billingResult.getResponseCode() == 0)
        {                    
            // Acknowledgement was successful.
            Line2App.postEvent(new PurchaseAcknowledgedEvent());
        }
    }
}
