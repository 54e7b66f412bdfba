/*
 * Waits for the billing connection started by onProductsReceived, then asks the store for
 * subscription details of every parsed plan in a single query. The plan list travels with this
 * object so PurchaseHistoryCallback can fill in prices and periods and then install the list into
 * the manager. A non-zero setup code ends the chain here, with no completion or error event.
 */
package app.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;

// Listener to Startup the Google Play Billing Connection
final class BillingSetupListener implements BillingClientStateListener
{

    final BillingManager manager;
    /**
     * A raw list of the SignupPlan objects from onProductsReceived; the casts here and in the
     * callback rely on that.
     */
    final ArrayList products;

    BillingSetupListener(BillingManager manager, ArrayList plans) 
    {
        this.manager = manager;
        this.products = plans;
    }


    @Override
    public final void onBillingSetupFinished(BillingResult billingResult)
    {
        if (billingResult.getResponseCode() == 0)
        {
            // The BillingClient is ready.
            // Build the product details query for all plans.
            ArrayList productList = new ArrayList();

            // Builds one SUBS query entry per plan, in list order. The callback receives the same
            // entry list and treats an empty one as a setup error.
            for (SignupPlan plan : (ArrayList<SignupPlan>) this.products)
            {
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(plan.getProductId());
                productBuilder.setProductType(BillingClient.ProductType.SUBS);
                QueryProductDetailsParams.Product product = productBuilder.build();
                productList.add(product);
            }

            QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
            paramsBuilder.setProductList(productList);
            QueryProductDetailsParams queryProductDetailsParams = paramsBuilder.build();
            // Query the product details of the plans.
            manager.billingClient.queryProductDetailsAsync(queryProductDetailsParams, new PurchaseHistoryCallback(this, productList));
        }
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        // The BillingClient is not connected.
        this.manager.connected = false;
    }
}
