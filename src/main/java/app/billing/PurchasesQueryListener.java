package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.B_2;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.obnedor.line2.Line2App;

import java.util.List;

import event.PurchasesUpdatedEvent;

// Listener class that posts the purchases returned by the purchases query
final class PurchasesQueryListener implements B_2
{
    @Override
    public final void b(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases)
    {
      Line2App.postEvent(new PurchasesUpdatedEvent(purchases));
    }
}
