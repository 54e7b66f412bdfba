/*
 * Handles product details for the single plan queried by checkProductStatus. A detail whose id
 * equals the plan's and that has at least one offer sets the plan's price and period from the
 * first pricing phase of its first offer. Every returned detail goes into purchasesBySku, but the
 * manager's products list is never replaced here. Completion is judged only by whether the query
 * list is non-empty, which for its one entry always holds.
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
 * Listener to handle the product details query for a single product.
 * Sets the price and billing period on the product and stores the details in the BillingManager.
 * Posts a PlayBillingSetupCompleteEvent if the product was queried and a PlayBillingSetupErrorEvent if not.
 */
final class SingleProductHistoryCallback implements ProductDetailsResponseListener
{
    final SingleProductSetupListener productListener;
    /**
     * The one-entry list built by SingleProductSetupListener.
     */
    final List queries;

    SingleProductHistoryCallback(SingleProductSetupListener productListener, ArrayList queries) 
    {
        this.productListener = productListener;
        this.queries = queries;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> detailsList)
    {
        for (ProductDetails details : detailsList)
        {
            // An exact, case-sensitive id match against the one plan.
            if (this.productListener.product.getProductId().equals(details.getProductId()) && 
                details.getSubscriptionOfferDetails() != null && details.getSubscriptionOfferDetails().size() > 0)
            {
                // Set the formatted price in the SignupPlan
                ProductDetails.PricingPhase priceUnit = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                String price = priceUnit.getFormattedPrice();
                this.productListener.product.setFormattedPrice(price);
                // Set the billing period from the duration
                ProductDetails.PricingPhase durationUnit = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                // For example, "P1Y" sets the plan's period to 6.
                String duration = durationUnit.getBillingPeriod();
                this.productListener.product.setPeriodFromIsoDuration(duration);
            }
            // Stored even when the id does not match the plan.
            this.productListener.manager.purchasesBySku.put(details.getProductId(), details);
        }

        Object evt;
        // Always true for the one-entry list, so this path sets connected and subscribed and posts
        // completion regardless of the response code or the number of details.
        if (queries.size() > 0)
        {
            // set status in the BillingManager
            this.productListener.manager.connected = true;
            this.productListener.manager.subscribed = true;
            evt = new PlayBillingSetupCompleteEvent();
        }
        else
        {
            // set status in the BillingManager
            this.productListener.manager.connected = false;
            this.productListener.manager.subscribed = false;
            evt = new PlayBillingSetupErrorEvent();
        }
        // publish event to Event Bus
        Line2App.postEvent(evt);
    }
}
