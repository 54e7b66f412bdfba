/*
 * Singleton that owns the Play Billing client and drives the subscription purchase path. Product
 * definitions arrive on the event bus as a ProductsLoadedEvent and are parsed into SignupPlan
 * objects. A setup listener then connects the client and queries product details, and its callback
 * stores them in purchasesBySku and installs the plan list. startPurchase or launchPurchaseFlow
 * look those details up to open the billing UI, and the outcome comes back through
 * onPurchasesUpdated as bus events. The connected and subscribed flags are written directly by the
 * listener and callback classes in this package.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.obnedor.line2.AccountRenewalActivity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;

import com.obnedor.line2.events.ProductsLoadedEvent;
import com.obnedor.line2.events.ProductsAddedEvent;
import com.obnedor.line2.events.IapPaymentCancelledEvent;
import com.obnedor.line2.events.IapPaymentReceivedEvent;
import com.obnedor.line2.events.IapPaymentErrorEvent;
import com.obnedor.line2.events.PlayBillingSetupErrorEvent;

public final class BillingManager implements PurchasesUpdatedListener 
{
    /**
     * Created lazily by getInstance, which also registers the instance on the event bus.
     */
    private static volatile BillingManager instance = null;
    /**
     * Built once in the constructor. Listener classes reach it directly to start connections,
     * query details and launch flows.
     */
    BillingClient billingClient = null;
    /**
     * Plans searched by startPurchase. The list is replaced as a whole by PurchaseHistoryCallback
     * after a full details query, not by onProductsReceived itself.
     */
    ArrayList<SignupPlan> products = new ArrayList();
    /**
     * Product details keyed by product id and filled by both details callbacks. A purchase can be
     * launched only for an id present here that has at least one offer.
     */
    HashMap<String, ProductDetails> purchasesBySku = new HashMap();
    /**
     * Written by the connection, setup and details listeners, and read through isConnected.
     */
    volatile boolean connected = false;
    /**
     * Set true by the details callbacks when the query list was non-empty. Cleared by
     * onProductsReceived, by resetSubscribed and by a query with an empty list.
     */
    volatile boolean subscribed = false;

    /**
     * Holds the last purchase delivered on its own by onPurchasesUpdated. It stays null until
     * then, and acknowledgePendingPurchase relies on it being set.
     */
    private Purchase pendingPurchase = null;
    /**
     * Number of plans flagged active in the most recent product list that was parsed.
     */
    private int activeProductCount = 0;

    /**
     * method to handle subscription purchase updates replied in the callback of the purchase flow.  We only handle 
     * a purchase if only 1 is returned.  Any other error is logged and shown in an error dialog.
     * We publish a IapPaymentReceivedEvent, IapPaymentCancelledEvent or IapPaymentErrorEvent on the Event Bus.
     */
    @Override
    public final void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) 
    {
        // Both conditions are needed: code 0 with a null list goes to the else branch below, which
        // shows the error dialog reporting code 0.
        if (billingResult.getResponseCode() == 0 && purchases != null)
        {
            // On success with zero purchases or with several, nothing is stored and no event is
            // posted.
            if (purchases.size() == 1)
            {
                // Kept so that a later acknowledgePendingPurchase call can acknowledge it.
                this.pendingPurchase = purchases.get(0);
                IapPaymentReceivedEvent evt = new IapPaymentReceivedEvent(this.pendingPurchase);
                Line2App.postEvent(evt);
            }
        }
        else
        {
            Object evt;
            // Code 1 is reported as a cancellation with no dialog. Every other code is logged,
            // shown in a dialog and posted as an error event.
            if (billingResult.getResponseCode() == 1)
            {
                 evt = new IapPaymentCancelledEvent();
            }
            else
            {
                String dialogMsg, dialogTitle;
                FileLogger.logError("onPurchasesUpdated() error - resultCode=" + billingResult.getResponseCode());
                Resources res = Line2App.getInstance().getResources();
                dialogTitle = res.getString(R.string.dialog_title_error);
                // The numeric response code is passed as the format argument of the error message
                // string.
                dialogMsg = res.getString(R.string.dialog_msg_sub_error, billingResult.getResponseCode());
                Intent dialogIntent = DialogFactory.createDialogIntentFromStrings(Line2App.getInstance(), dialogTitle, dialogMsg);
                dialogIntent.addFlags(268435456);
                Line2App.getInstance().startActivity(dialogIntent);
                evt = new IapPaymentErrorEvent();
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
        // Details come only from purchasesBySku. Until a details query has stored this product id,
        // the method posts the setup error event.
        ProductDetails details = this.purchasesBySku.get(product.getProductId());
        // A product with no subscription offers gets the same error event as a product with no
        // details at all.
        if (details != null && details.getSubscriptionOfferDetails() != null && details.getSubscriptionOfferDetails().size() > 0) 
        {
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder.setProductDetails(details);
            // Only the first offer's token is used, so the billing UI always shows that first
            // offer.
            paramsBuilder.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
            List<BillingFlowParams.ProductDetailsParams> productDetails = Collections.singletonList(paramsBuilder.build());
            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
            flowBuilder.setProductDetailsParamsList(productDetails);
            BillingFlowParams flowParams = flowBuilder.build();
            FileLogger.logError("ERROR - billingClient.isReady()" + this.billingClient.isReady());
            // When the client is not ready, the built parameters go to a listener that reconnects
            // and then launches. The caller does not have to retry.
            if (this.billingClient.isReady()) 
            {
                this.billingClient.launchBillingFlow(activity, flowParams);
            } 
            else 
            {
                LaunchFlowAfterErrorListener listener = new LaunchFlowAfterErrorListener(this, activity, flowParams);
                this.billingClient.startConnection(listener);
            }
        } 
        else 
        {
            // Unlike startPurchase, this path shows no dialog; it only posts the event.
            Line2App.postEvent(new PlayBillingSetupErrorEvent());
        }
    }

   
    /**
     * Registers this object as the purchase listener, so every purchase result reaches
     * onPurchasesUpdated. It then starts a connection whose listener tracks the connected flag.
     */
    public BillingManager() 
    {
        BillingClient.Builder builder = BillingClient.newBuilder(Line2App.getInstance());
        builder.setListener(this);
        builder.enablePendingPurchases();
        this.billingClient = builder.build();
        this.startConnection();
    }

    /**
     * Return the singleton billing manager.
     */
    public synchronized static BillingManager getInstance() 
    {
        // The method is synchronized, so two threads cannot both create an instance and register
        // it on the bus twice.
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
        // Takes the first product id of the purchase, which requires a non-empty product list.
        // Only the listener constructor receives this value.
        String purchaseToken = purchase.getProducts().get(0);
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        // The acknowledgement itself is keyed by the purchase's token.
        builder.setPurchaseToken(purchase.getPurchaseToken());
        AcknowledgePurchaseParams acknowledgeParams = builder.build();
        // The result arrives asynchronously in AcknowledgeResponseListener, which posts an event
        // only on code 0.
        this.billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgeResponseListener(purchaseToken));
    }


    public final void acknowledgePendingPurchase() 
    {
        // Precondition: onPurchasesUpdated must already have stored a single purchase, because the
        // field is null before that.
        this.acknowledgePurchase(this.pendingPurchase);
    }


    /**
     * Reflects the most recent onProductsReceived. If parsing stopped at a bad entry, this holds
     * the active plans counted before it.
     */
    public final int getActiveProductCount() 
    {
        return this.activeProductCount;
    }


    /**
     * Returns the field's current list itself, not a copy.
     */
    public final ArrayList<SignupPlan> getProducts2() 
    {
        return this.products;
    }


    /**
     * Queries subscription purchases only. PurchasesQueryListener posts the result as a
     * PurchasesEvent whatever the response code is.
     */
    public final void queryPurchases() 
    {
        QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
        builder.setProductType(BillingClient.ProductType.SUBS);
        QueryPurchasesParams queryParams = builder.build();
        this.billingClient.queryPurchasesAsync(queryParams, new PurchasesQueryListener());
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
     * We publish a ProductsAddedEvent on the Event Bus.
     */
    @Subscribe
    public void onProductsReceived(ProductsLoadedEvent loadedEvent) 
    {
        // A null product array is ignored entirely, leaving the flags, the count and the products
        // unchanged.
        JSONArray prdArray = loadedEvent.products;
        if (prdArray != null) 
        {
            // Cleared before parsing. It becomes true again only when a details callback finishes.
            this.subscribed = false;
            ArrayList productArray = new ArrayList();
            this.activeProductCount = 0;

            for (int index = 0; index < prdArray.length(); ++index) 
            {
                try 
                {

                    JSONObject productJson = prdArray.getJSONObject(index);
                    // Ids are lowercased here, and these lowercased ids are the keys later lookups
                    // in purchasesBySku use.
                    String productId = productJson.getString("productId").toLowerCase();
                    // The value is unused, but a missing planName key still throws and aborts the
                    // whole list.
                    productJson.getString("planName");
                    String marketingText = productJson.getString("marketingText");
                    String userType = productJson.getString("userType");
                    boolean isActive = productJson.getBoolean("isActive");
                    if(isActive)
                    {
                        ++this.activeProductCount;
                    }
                    // Id, text, active flag and user type are set here. Price and period stay
                    // unset until store details arrive.
                    SignupPlan plan = new SignupPlan(productId);
                    plan.setMarketingText(marketingText);
                    plan.setActive(isActive);
                    plan.setUserType(userType);
                    productArray.add(plan);
                } 
                catch (JSONException e) 
                {
                FileLogger.logThrowable("Error parsing JSONArray returned from getProducts()", e);
                // One malformed entry abandons the whole list: no ProductsAddedEvent is posted, no
                // connection starts, and products keeps its old contents.
                return;
                }
            }

            // Posted before any details are known, so subscribers see plans whose prices and
            // periods are still unset.
            Line2App.postEvent(new ProductsAddedEvent());

            // After we get the products, we start the connection to the billing API and query the product details
            BillingSetupListener listener = new BillingSetupListener(this, productArray);
            // Example: a two-entry array yields two SignupPlans. Once this connection reports code
            // 0, BillingSetupListener queries both ids and PurchaseHistoryCallback installs the
            // two plans into products.
            this.billingClient.startConnection(listener);
        }
    }


    public final void startPurchase(int period, AccountRenewalActivity activity, String userType) 
    {
        SignupPlan plan = null;

        // The scan never stops early, so when several plans match, the last one in list order is
        // used.
        for (SignupPlan candidate : this.products) 
        {
            // A period is set only after details arrive; before that every period is 0 and nothing
            // matches. User types are compared ignoring case.
            if (candidate.getPeriod() == period && candidate.isActive() && userType.equalsIgnoreCase(candidate.getUserType())) 
            {
                plan = candidate;
            }
        }

        // With no matching plan the method returns silently, with no dialog and no event.
        if (plan != null) 
        {
            ProductDetails details = this.purchasesBySku.get(plan.getProductId());
            if (details != null && details.getSubscriptionOfferDetails() != null && details.getSubscriptionOfferDetails().size() > 0) 
            {
                BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                paramsBuilder.setProductDetails(details);
                paramsBuilder.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
                List<BillingFlowParams.ProductDetailsParams> productDetails = Collections.singletonList(paramsBuilder.build());
                BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                flowBuilder.setProductDetailsParamsList(productDetails);
                BillingFlowParams flowParams = flowBuilder.build();
                // This is the same readiness check as in launchPurchaseFlow, but the deferred
                // launch uses LaunchFlowOnReadyListener.
                if (this.billingClient.isReady()) 
                {
                    this.billingClient.launchBillingFlow(activity, flowParams);
                } 
                else 
                {
                    // If flow catches a non-ready client, set up Listener to launch flow when ready
                    LaunchFlowOnReadyListener listener = new LaunchFlowOnReadyListener(this, activity, flowParams);
                    this.billingClient.startConnection(listener);
                }
            } 
            else 
            {
                Intent dialogIntent;
                // Missing details or offers produce a logged error and a dialog here rather than a
                // bus event.
                FileLogger.logError("ERROR - No SkuDetails found when attempting to start purchase flow.");
                dialogIntent = DialogFactory.createDialogIntent(2131821531, 2131821282, Line2App.getInstance());
                dialogIntent.addFlags(268435456);
                Line2App.getInstance().startActivity(dialogIntent);
            }
        }
    }


    /**
     * Clears the flag without a new product load. Only a details callback sets it true again.
     */
    public final void resetSubscribed() 
    {
        this.subscribed = false;
    }


    /**
     * Called once by the constructor. Each further call starts another connection whose listener
     * overwrites connected.
     */
    public final void startConnection() 
    {

        // Startup the connection to the Google Play Billing Service and set up listener to track the connection state
        BillingConnectionListener listener = new BillingConnectionListener(this);
        this.billingClient.startConnection(listener);
    }


    /**
     * The listener queries details for just this plan. The result updates the plan object and
     * purchasesBySku but leaves products unchanged.
     */
    public final void checkProductStatus(SignupPlan product) 
    {
        // Startup the connection to the Google Play Billing Service and set up listener to query the product details
        SingleProductSetupListener listener = new SingleProductSetupListener(this, product);
        this.billingClient.startConnection(listener);
    }
}
