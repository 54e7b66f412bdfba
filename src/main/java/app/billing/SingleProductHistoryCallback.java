package app.billing;

import com.android.billingclient.api.u_2;
import com.android.billingclient.api.w_2;
import com.android.billingclient.api.x_2;
import com.android.billingclient.api.y_2;
import com.obnedor.line2.Line2App;

import java.util.ArrayList;
import java.util.List;

import event.SubscriptionActiveEvent;
import event.SubscriptionInactiveEvent;

/**
 * Listener to handle the product details query for a single product.
 * Sets the price and billing period on the product and stores the details in the BillingManager.
 * Posts a SubscriptionActiveEvent if the product was queried and a SubscriptionInactiveEvent if not.
 */
final class SingleProductHistoryCallback implements y_2
{
    final SingleProductSetupListener productListener;
    final List queries;

    SingleProductHistoryCallback(SingleProductSetupListener productListener, ArrayList queries) 
    {
        this.productListener = productListener;
        this.queries = queries;
    }

    @Override
    public final void a(ArrayList detailsList)
    {
        for (x_2 details : (ArrayList<x_2>) detailsList)
        {
            if (this.productListener.product.getProductId().equals(details.b()) && 
                details.d() != null && details.d().size() > 0)
            {
                // Set the formatted price in the SignupPlan
                u_2 priceUnit = (u_2)((w_2)details.d().get(0)).b().a().get(0);
                String price = priceUnit.b();
                this.productListener.product.setFormattedPrice(price);
                // Set the billing period from the duration
                u_2 durationUnit = (u_2)((w_2)details.d().get(0)).b().a().get(0);
                String duration = durationUnit.a();
                this.productListener.product.setPeriodFromIsoDuration(duration);
            }
            this.productListener.manager.purchasesBySku.put(details.b(), details);
        }

        Object evt;
        if (queries.size() > 0)
        {
            // set status in the BillingManager
            this.productListener.manager.connected = true;
            this.productListener.manager.subscribed = true;
            evt = new SubscriptionActiveEvent();
        }
        else
        {
            // set status in the BillingManager
            this.productListener.manager.connected = false;
            this.productListener.manager.subscribed = false;
            evt = new SubscriptionInactiveEvent();
        }
        // publish event to Event Bus
        Line2App.postEvent(evt);
    }
}
