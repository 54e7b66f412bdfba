package app.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.C_2;
import com.android.billingclient.api.H_2;
import com.android.billingclient.api.I_2;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.w_2;
import com.android.billingclient.api.x_2;
import com.obnedor.line2.AccountRenewalActivity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import collect.FixedList;
import event.ProductsLoadedEvent;
import event.ProductsLoadedEvent2;
import event.PurchaseCancelledEvent;
import event.PurchaseCompletedEvent;
import event.PurchaseErrorEvent;
import event.SubscriptionInactiveEvent;

public final class BillingManager implements C_2 
{
    private static volatile BillingManager instance = null;
    com.android.billingclient.api.g_2 billingClient = null;
    ArrayList<SignupPlan> products = new ArrayList();
    HashMap<String, x_2> purchasesBySku = new HashMap();
    volatile boolean connected = false;
    volatile boolean subscribed = false;

    private Purchase pendingPurchase = null;
    private int activeProductCount = 0;

    /**
     * method to handle subscription purchase updates replied in the callback of the purchase flow.  We only handle 
     * a purchase if only 1 is returned.  Any other error is logged and shown in an error dialog.
     * We publish a PurchaseCompletedEvent, PurchaseCancelledEvent or PurchaseErrorEvent on the Event Bus.
     */
    @Override
    public final void i(@NonNull BillingResult billingResult, List<Purchase> purchases) 
    {
        if (billingResult.b() == 0 && purchases != null)
        {
            if (purchases.size() == 1)
            {
                this.pendingPurchase = purchases.get(0);
                PurchaseCompletedEvent evt = new PurchaseCompletedEvent(this.pendingPurchase);
                Line2App.postEvent(evt);
            }
        }
        else
        {
            Object evt;
            if (billingResult.b() == 1)
            {
                 evt = new PurchaseCancelledEvent();
            }
            else
            {
                String dialogMsg, dialogTitle;
                FileLogger.logError("onPurchasesUpdated() error - resultCode=" + billingResult.b());
                Resources res = Line2App.getAppContext().getResources();
                dialogTitle = res.getString(R.string.dialog_title_error);
                dialogMsg = res.getString(R.string.dialog_msg_sub_error, billingResult.b());
                Intent dialogIntent = DialogFactory.buildDialogIntent(Line2App.getAppContext(), dialogTitle, dialogMsg);
                dialogIntent.addFlags(268435456);
                Line2App.getAppContext().startActivity(dialogIntent);
                evt = new PurchaseErrorEvent();
            }

            // publish to Event Bus
            Line2App.postEvent(evt);
        }
    }

    /**
     * This method starts the Google Play Billing UI by calling the purchase flow method of the billing client with the product
     */
    public final void launchPurchaseFlow(Activity activity, SignupPlan product) 
    {   
        x_2 details = this.purchasesBySku.get(product.getProductId());
        if (details != null && details.d() != null && details.d().size() > 0) 
        {
            com.android.billingclient.api.k_2 paramsBuilder = com.android.billingclient.api.l_2.a();
            paramsBuilder.c(details);
            paramsBuilder.b(((w_2) details.d().get(0)).a());
            FixedList productDetails = FixedList.of(paramsBuilder.a());
            com.android.billingclient.api.j_2 flowBuilder = BillingFlowParams.a();
            flowBuilder.b(productDetails);
            BillingFlowParams flowParams = flowBuilder.a();
            FileLogger.logError("ERROR - billingClient.isReady()" + this.billingClient.b());
            if (this.billingClient.b()) 
            {
                this.billingClient.c(activity, flowParams);
            } 
            else 
            {
                LaunchFlowAfterErrorListener listener = new LaunchFlowAfterErrorListener(this, activity, flowParams);
                this.billingClient.h(listener);
            }
        } 
        else 
        {
            Line2App.postEvent(new SubscriptionInactiveEvent());
        }
    }

   
    public BillingManager() 
    {
        com.android.billingclient.api.f_2 builder = com.android.billingclient.api.g_2.d(Line2App.getAppContext());
        builder.c(this);
        builder.b();
        this.billingClient = builder.a();
        this.startConnection();
    }

    /**
     * Return the singleton billing manager.
     */
    public synchronized static BillingManager getInstance() 
    {
        if (instance == null) 
        {
            instance = new BillingManager();

            // Register as listener so we can process ProductsLoadedEvents
            Line2App.registerEvent(instance);
        }
        return instance;
    }

    /*
     * method to acknowledge a Purchase we have received.
     */
    public final void acknowledgePurchase(Purchase purchase) {
        String purchaseToken = (String) purchase.b().get(0);
        com.android.billingclient.api.a_2 builder = com.android.billingclient.api.b_2.b();
        builder.b(purchase.d());
        com.android.billingclient.api.b_2 acknowledgeParams = builder.a();
        this.billingClient.a(acknowledgeParams, new AcknowledgeResponseListener(purchaseToken));
    }


    public final void acknowledgePendingPurchase() 
    {
        this.acknowledgePurchase(this.pendingPurchase);
    }


    public final int getActiveProductCount() 
    {
        return this.activeProductCount;
    }


    public final ArrayList<SignupPlan> getProducts2() 
    {
        return this.products;
    }


    public final void queryPurchases() 
    {
        H_2 builder = I_2.a();
        builder.b();
        I_2 queryParams = builder.a();
        this.billingClient.f(queryParams, new PurchasesQueryListener());
    }


    public final boolean isConnected() 
    {
        return this.connected;
    }


    public final boolean isSubscribed() 
    {
        return this.subscribed;
    }

    /**
     * This is the Event Handling method of the ProductsLoaded event.
     * We publish a ProductsLoadedEvent2 on the Event Bus.
     */
    @bus.Subscribe
    public void onProductsReceived(ProductsLoadedEvent loadedEvent) 
    {
        JSONArray prdArray = loadedEvent.products;
        if (prdArray != null) 
        {
            this.subscribed = false;
            ArrayList productArray = new ArrayList();
            this.activeProductCount = 0;

            for (int index = 0; index < prdArray.length(); ++index) 
            {
                try 
                {

                    JSONObject productJson = prdArray.getJSONObject(index);
                    String productId = productJson.getString("productId").toLowerCase();
                    productJson.getString("planName");
                    String marketingText = productJson.getString("marketingText");
                    String userType = productJson.getString("userType");
                    boolean isActive = productJson.getBoolean("isActive");
                    if(isActive)
                    {
                        ++this.activeProductCount;
                    }
                    SignupPlan plan = new SignupPlan(productId);
                    plan.setMarketingText(marketingText);
                    plan.setActive(isActive);
                    plan.setUserType(userType);
                    productArray.add(plan);
                } 
                catch (JSONException e) 
                {
                FileLogger.logThrowable("Error parsing JSONArray returned from getProducts()", e);
                return;
                }
            }

            Line2App.postEvent(new ProductsLoadedEvent2());

            // After we get the products, we start the connection to the billing API and query the product details
            BillingSetupListener listener = new BillingSetupListener(this, productArray);
            this.billingClient.h(listener);
        }
    }


    public final void startPurchase(int period, AccountRenewalActivity activity, String userType) 
    {
        SignupPlan plan = null;

        for (SignupPlan candidate : this.products) 
        {
            if (candidate.getPeriod() == period && candidate.isActive() && userType.equalsIgnoreCase(candidate.getUserType())) 
            {
                plan = candidate;
            }
        }

        if (plan != null) 
        {
            x_2 details = this.purchasesBySku.get(plan.getProductId());
            if (details != null && details.d() != null && details.d().size() > 0) 
            {
                com.android.billingclient.api.k_2 paramsBuilder = com.android.billingclient.api.l_2.a();
                paramsBuilder.c(details);
                paramsBuilder.b(((w_2) details.d().get(0)).a());
                FixedList productDetails = FixedList.of(paramsBuilder.a());
                com.android.billingclient.api.j_2 flowBuilder = BillingFlowParams.a();
                flowBuilder.b(productDetails);
                BillingFlowParams flowParams = flowBuilder.a();
                if (this.billingClient.b()) 
                {
                    this.billingClient.c(activity, flowParams);
                } 
                else 
                {
                    // If flow catches a non-ready client, set up Listener to launch flow when ready
                    LaunchFlowOnReadyListener listener = new LaunchFlowOnReadyListener(this, activity, flowParams);
                    this.billingClient.h(listener);
                }
            } 
            else 
            {
                Intent dialogIntent;
                FileLogger.logError("ERROR - No SkuDetails found when attempting to start purchase flow.");
                dialogIntent = DialogFactory.buildDialogIntentFromResources(2131821531, 2131821282, Line2App.getAppContext());
                dialogIntent.addFlags(268435456);
                Line2App.getAppContext().startActivity(dialogIntent);
            }
        }
    }


    public final void resetSubscribed() 
    {
        this.subscribed = false;
    }


    public final void startConnection() 
    {

        // Startup the connection to the Google Play Billing Service and set up listener to track the connection state
        BillingConnectionListener listener = new BillingConnectionListener(this);
        this.billingClient.h(listener);
    }


    public final void checkProductStatus(SignupPlan product) 
    {
        // Startup the connection to the Google Play Billing Service and set up listener to query the product details
        SingleProductSetupListener listener = new SingleProductSetupListener(this, product);
        this.billingClient.h(listener);
    }
}
