/*
 * Forwards the result of a subscription purchases query to the event bus as a PurchasesEvent,
 * carrying the purchase list as received and ignoring the response code.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.obnedor.line2.Line2App;

import java.util.List;

import com.obnedor.line2.events.PurchasesEvent;

// Listener class that posts the purchases returned by the purchases query
final class PurchasesQueryListener implements PurchasesResponseListener
{
    @Override
    public final void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases)
    {
      Line2App.postEvent(new PurchasesEvent(purchases));
    }
}
