package app.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.D_2;
import com.android.billingclient.api.E_2;
import com.android.billingclient.api.F_2;
import com.android.billingclient.api.G_2;

import java.util.ArrayList;

// Listener to Startup the Google Play Billing Connection - For a single product
final class SingleProductSetupListener implements BillingClientStateListener
{
    final BillingManager manager;
    final SignupPlan product;

    SingleProductSetupListener(BillingManager manager, SignupPlan product) 
    {
        this.manager = manager;
        this.product = product;
    }


    @Override
    public final void d(BillingResult billingResult)
    {
        if (billingResult.b() == 0)
        {
            // The BillingClient is ready.
            // Build the product details query for the product.
            ArrayList productList = new ArrayList();
            F_2 queryProduct;
            E_2 productBuilder = F_2.a();
            productBuilder.b(this.product.getProductId());
            productBuilder.c();
            queryProduct = productBuilder.a();
            productList.add(queryProduct);
            D_2 paramsBuilder = G_2.a();
            paramsBuilder.b(productList);
            G_2 queryProductDetailsParams = paramsBuilder.a();
            // Query the product details of the product.
            manager.billingClient.e(queryProductDetailsParams, new SingleProductHistoryCallback(this, productList));
        }
    }

    @Override
    public final void e()
    {
        // The BillingClient is not connected.
        this.manager.connected = false;
    }
}
