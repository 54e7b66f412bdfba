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
 * Listener to handle the product details query for a list of products.
 * Sets the price and billing period on the matching plans and stores the details in the BillingManager.
 * Posts a SubscriptionActiveEvent if any products were queried and a SubscriptionInactiveEvent if not.
 */
final class PurchaseHistoryCallback implements y_2
{
    final BillingSetupListener setupListener;
    final List queries;

    PurchaseHistoryCallback(BillingSetupListener setupListener, ArrayList queries) 
    {
        this.setupListener = setupListener;
        this.queries = queries;
    }

    @Override
    public final void a(ArrayList detailsList)
    {
        for (x_2 details : (ArrayList<x_2>) detailsList)
        {
            for (SignupPlan plan : (ArrayList<SignupPlan>) this.setupListener.products)
            {
                if (plan.getProductId().equals(details.b()) && details.d() != null && details.d().size() > 0)
                {
                    // Set the formatted price in the SignupPlan
                    u_2 unit = (u_2)((w_2)details.d().get(0)).b().a().get(0);
                    String priceStr = unit.b();
                    plan.setFormattedPrice(priceStr);
                    // Set the billing period from the duration
                    unit = (u_2)((w_2)details.d().get(0)).b().a().get(0);
                    String durationStr = unit.a();
                    plan.setPeriodFromIsoDuration(durationStr);
                }
            }
            // Add the details to the Map in the BillingManager
            this.setupListener.manager.purchasesBySku.put(details.b(), details);
        }

        Object evt;

        // check if any products were queried
        if (this.queries.size() > 0)
        {
            // set status in the BillingManager
            this.setupListener.manager.products = this.setupListener.products;
            this.setupListener.manager.connected = true;
            this.setupListener.manager.subscribed = true;
            evt = new SubscriptionActiveEvent();
        }
        else
        {
            // set status in the BillingManager
            this.setupListener.manager.connected = false;
            this.setupListener.manager.subscribed = false;
            evt = new SubscriptionInactiveEvent();
        }
        // publish event to Event Bus
        Line2App.postEvent(evt);
    }
}
