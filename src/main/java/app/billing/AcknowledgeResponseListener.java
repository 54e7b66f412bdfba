package app.billing;

import androidx.annotation.NonNull;

import com.obnedor.line2.Line2App;

import event.PurchaseAcknowledgedEvent;

import com.android.billingclient.api.BillingResult;

// Listener class to notify of the result of the acknowledgePurchase() call
final class AcknowledgeResponseListener implements com.android.billingclient.api.c_2
{
    AcknowledgeResponseListener(String purchaseToken) 
    {
    }

    @Override
    public final void c(@NonNull BillingResult billingResult)
    {
        if (billingResult.b() == 0)
        {                    
            // Acknowledgement was successful.
            Line2App.postEvent(new PurchaseAcknowledgedEvent());
        }
    }
}
