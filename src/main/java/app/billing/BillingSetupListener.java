package app.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.D_2;
import com.android.billingclient.api.E_2;
import com.android.billingclient.api.F_2;
import com.android.billingclient.api.G_2;

import java.util.ArrayList;

// Listener to Startup the Google Play Billing Connection
final class BillingSetupListener implements BillingClientStateListener
{

    final BillingManager manager;
    final ArrayList products;

    BillingSetupListener(BillingManager manager, ArrayList plans) 
    {
        this.manager = manager;
        this.products = plans;
    }


    @Override
    public final void d(BillingResult billingResult)
    {
        if (billingResult.b() == 0)
        {
            // The BillingClient is ready.
            // Build the product details query for all plans.
            ArrayList productList = new ArrayList();

            for (SignupPlan plan : (ArrayList<SignupPlan>) this.products)
            {
                E_2 productBuilder = F_2.a();
                productBuilder.b(plan.getProductId());
                productBuilder.c();
                F_2 product = productBuilder.a();
                productList.add(product);
            }

            D_2 paramsBuilder = G_2.a();
            paramsBuilder.b(productList);
            G_2 queryProductDetailsParams = paramsBuilder.a();
            // Query the product details of the plans.
            manager.billingClient.e(queryProductDetailsParams, new PurchaseHistoryCallback(this, productList));
        }
    }

    @Override
    public void e()
    {
        // The BillingClient is not connected.
        this.manager.connected = false;
    }
}
