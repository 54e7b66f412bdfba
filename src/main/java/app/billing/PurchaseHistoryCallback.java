/*
 * For each returned product detail, the first pricing phase of the first offer supplies the price
 * and period of the plan with the same id. Every detail is stored in the manager. The outcome
 * afterwards depends only on whether the query list was non-empty, not on the response code or on
 * how many details came back.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.obnedor.line2.Line2App;

import java.util.ArrayList;
import java.util.List;

import com.obnedor.line2.events.PlayBillingSetupCompleteEvent;
import com.obnedor.line2.events.PlayBillingSetupErrorEvent;

/**
 * Listener to handle the product details query for a list of products.
 * Sets the price and billing period on the matching plans and stores the details in the BillingManager.
 * Posts a PlayBillingSetupCompleteEvent if any products were queried and a PlayBillingSetupErrorEvent if not.
 */
final class PurchaseHistoryCallback implements ProductDetailsResponseListener
{
    final BillingSetupListener setupListener;
    /**
     * The query entries built by BillingSetupListener. Only their count is used here.
     */
    final List queries;

    PurchaseHistoryCallback(BillingSetupListener setupListener, ArrayList queries) 
    {
        this.setupListener = setupListener;
        this.queries = queries;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> detailsList)
    {
        // Each detail is compared with every plan, so n details and m plans cost n times m id
        // comparisons.
        for (ProductDetails details : detailsList)
        {
            for (SignupPlan plan : (ArrayList<SignupPlan>) this.setupListener.products)
            {
                // The id comparison is exact and case-sensitive. A plan whose product has no
                // subscription offers keeps its unset price and period.
                if (plan.getProductId().equals(details.getProductId()) && details.getSubscriptionOfferDetails() != null && details.getSubscriptionOfferDetails().size() > 0)
                {
                    // Set the formatted price in the SignupPlan
                    ProductDetails.PricingPhase unit = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                    String priceStr = unit.getFormattedPrice();
                    plan.setFormattedPrice(priceStr);
                    // Set the billing period from the duration
                    unit = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                    String durationStr = unit.getBillingPeriod();
                    plan.setPeriodFromIsoDuration(durationStr);
                }
            }
            // Add the details to the Map in the BillingManager
            this.setupListener.manager.purchasesBySku.put(details.getProductId(), details);
        }

        Object evt;

        // check if any products were queried
        if (this.queries.size() > 0)
        {
            // set status in the BillingManager
            this.setupListener.manager.products = this.setupListener.products;
            this.setupListener.manager.connected = true;
            this.setupListener.manager.subscribed = true;
            evt = new PlayBillingSetupCompleteEvent();
        }
        else
        {
            // set status in the BillingManager
            this.setupListener.manager.connected = false;
            this.setupListener.manager.subscribed = false;
            evt = new PlayBillingSetupErrorEvent();
        }
        // publish event to Event Bus
        Line2App.postEvent(evt);
    }
}
