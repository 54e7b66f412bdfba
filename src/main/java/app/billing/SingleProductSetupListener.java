/*
 * Connection listener for checkProductStatus. When setup returns code 0, it builds a one-item SUBS
 * query for its plan and hands it, with itself, to SingleProductHistoryCallback, so the callback
 * can reach both the plan and the manager. Any other code ends the chain silently, and a
 * disconnect only clears the manager's connected flag.
 */
package app.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;

// Listener to Startup the Google Play Billing Connection - For a single product
final class SingleProductSetupListener implements BillingClientStateListener
{
    final BillingManager manager;
    /**
     * The plan that the callback updates in place with price and period.
     */
    final SignupPlan product;

    SingleProductSetupListener(BillingManager manager, SignupPlan product) 
    {
        this.manager = manager;
        this.product = product;
    }


    @Override
    public final void onBillingSetupFinished(BillingResult billingResult)
    {
        if (billingResult.getResponseCode() == 0)
        {
            // The BillingClient is ready.
            // Build the product details query for the product.
            ArrayList productList = new ArrayList();
            QueryProductDetailsParams.Product queryProduct;
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
            productBuilder.setProductId(this.product.getProductId());
            productBuilder.setProductType(BillingClient.ProductType.SUBS);
            queryProduct = productBuilder.build();
            // Exactly one entry is added, which is why the callback's size check always passes.
            productList.add(queryProduct);
            QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
            paramsBuilder.setProductList(productList);
            QueryProductDetailsParams queryProductDetailsParams = paramsBuilder.build();
            // Query the product details of the product.
            manager.billingClient.queryProductDetailsAsync(queryProductDetailsParams, new SingleProductHistoryCallback(this, productList));
        }
    }

    @Override
    public final void onBillingServiceDisconnected()
    {
        // The BillingClient is not connected.
        this.manager.connected = false;
    }
}
