/*
 * Runs a Play subscription upgrade screen. onCreate builds a BillingClient with this fragment as
 * its purchase listener and starts connecting, and onStart registers for event-bus events and asks
 * the current line to refresh its product info. A ProductsReceivedEvent fills the view with the
 * monthly product's title, image, price and benefits and enables the subscribe button.
 * querySkuDetails picks the annual or monthly SKU and hands its details to BillingFlowLauncher.
 * Play answers in onPurchasesUpdated, which acknowledges a single new purchase, while
 * PurchasesEvent and PurchaseResultEvent drive the progress dialog and the final result screen;
 * events are only received between onStart and onStop.
 */
package com.obnedor.line2.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.appsflyer.AppsFlyerLib;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.PlanTerm;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import com.obnedor.line2.events.PurchaseResultEvent;
import com.obnedor.line2.events.ProductsReceivedEvent;
import com.obnedor.line2.events.BillingServiceCheckEvent;
import com.obnedor.line2.events.PurchasesEvent;

import app.api.ResultCode;

import com.obnedor.line2.analytics.Analytics2;


public class UpgradeOverviewFragment extends Fragment implements PurchasesUpdatedListener {
    /**
     * Static, so the last matched product is shared by every instance and survives recreation of
     * the fragment.
     */
    static NumberManager.Product currentProduct;
    /**
     * Set from the display metrics in onResume and passed to BitmapDownloadTask; it stays 0 until
     * the first onResume.
     */
    private int screenWidth;
    UpgradeOverviewView overviewView;
    BillingClient billingClient;
    /**
     * Created in onGetPurchases and dismissed in onUpgradeAccount when it is showing.
     */
    AlertDialog upgradeDialog;
    boolean upgradeStarted;

    @Override
    public final void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> purchases) {
        // Only an OK result with exactly one purchase is handled; OK with several purchases does
        // nothing, and OK with a null list falls through to the generic failure dialog below.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            if (purchases.size() == 1) {
                Purchase purchase = purchases.get(0);
                // PENDING purchases, which onCreate allows, and purchases that are already
                // acknowledged both skip acknowledgement; AccountUpgradeListener gets the purchase
                // to carry on once Play answers.
                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder();
                    acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AccountUpgradeListener(this, purchase));
                }
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            FileLogger.logError("Error while upgrading account - resultCode=" + billingResult.getResponseCode());
            Resources resources = getResources();
            String dialogTitle = resources.getString(R.string.upgrade_failed_title);
            String dialogMessage = resources
                    .getString(R.string.upgrade_failed_msg, billingResult.getResponseCode());
            AlertDialog upgradeFailedDialog = DialogFactory
                    .createTitleMessageDialog(dialogTitle, dialogMessage, getActivity());
            upgradeFailedDialog.show();
        } else {
            FileLogger.logError("Error while upgrading account - resultCode=" + billingResult.getResponseCode());
            Resources resources = getResources();
            String dialogTitle = resources.getString(R.string.purchase_failed_title);
            String dialogMessage = resources
                    .getString(R.string.purchase_failed_msg_resultcode, billingResult.getResponseCode());
            AlertDialog pucharseDialog = DialogFactory
                    .createTitleMessageDialog(dialogTitle, dialogMessage, getActivity());
            pucharseDialog.show();
        }
    }

    @Subscribe
    public void onUpgradeAccount(PurchaseResultEvent event) {
        // Events without a response are ignored, so the progress dialog stays up in that case.
        if (event != null && event.response != null) {
            // The progress dialog from onGetPurchases is closed before any result screen is
            // started.
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            ResultCode resultCode = event.response.getResult();
            Analytics2.logResultCode(resultCode);
            Intent resultDialogIntent;
            // Cases are positions of the result code in ResultCode
            switch (resultCode.ordinal()) {
                // This case starts a dialog activity but, unlike the other cases, leaves this
                // activity open.
                case 3:
                    startActivity(DialogFactory.createDialogIntent(R.string.upgrade_title, 2131821565,
                            getActivity()));
                    break;
                case 4:
                    int plan = event.plan;
                    // Report the subscription to AppsFlyer
                    if ((NumberManager.getInstance().getColorId() == 1)) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("paymentMethod", "iap");
                        // A plan value of 4 reports 9.99 and any other plan reports 99.99, while
                        // subscriptionType comes from PlanTerm.of(plan).code.
                        params.put("af_revenue", ((plan == 4) ? 9.99 : 99.99));
                        params.put("subscriptionType",
                                PlanTerm.of(plan).code);
                        params.put("isUpgrade", Boolean.TRUE);
                        AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(),
                                "subscribe",
                                params);
                    }
                    resultDialogIntent = DialogFactory
                            .createDialogIntent(R.string.payment_complete_title, R.string.upgrade_success_msg,
                                    getActivity());
                    startActivity(resultDialogIntent);
                    // Finishing right after startActivity closes the upgrade screen behind the
                    // result dialog.
                    getActivity().finish();
                    break;
                case 68:
                    resultDialogIntent =
                            DialogFactory.createDialogIntent(0,
                                    2131820574,
                                    getActivity());
                    startActivity(resultDialogIntent);
                    getActivity().finish();
                    break;
                // The failure message shows resultCode.code, not the ordinal used by the switch.
                default:
                    String title = getString(R.string.purchase_failed_title);
                    String message =
                            getString(R.string.purchase_failed_msg_resultcode, resultCode.code);
                    resultDialogIntent =
                            DialogFactory.createDialogIntentFromStrings(getActivity(), title, message);
                    startActivity(resultDialogIntent);
                    getActivity().finish();
                    break;
            }
        }
    }

    @Subscribe
    public void onBillingServiceCheck(BillingServiceCheckEvent purchaseResultEvent) {
        int resultIndex = purchaseResultEvent.result - 1;
    }

    public UpgradeOverviewFragment() {
        new HashSet<>();
        upgradeDialog = null;
        upgradeStarted = false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BillingClient.Builder builder;
        builder = BillingClient.newBuilder(getActivity());
        builder.setListener(this);
        // With pending purchases enabled, they reach onPurchasesUpdated in the PENDING state,
        // which the PURCHASED check there does not acknowledge.
        builder.enablePendingPurchases();
        billingClient = builder.build();
        // The connection is set up asynchronously and UpgradeBillingStateListener receives its
        // outcome; querySkuDetails relies on this client being connected.
        billingClient.startConnection(new UpgradeBillingStateListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Event registration happens in onStart, after this view exists, so the event handlers can
        // use overviewView.
        overviewView = new UpgradeOverviewView(getActivity());
        overviewView.setSubscribeButtonOnClickListener(new SubscribeClickListener(this));
        return overviewView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onGetPurchases(PurchasesEvent purchasesEvent) {
        // Only a single purchase is handled, and only when it is in the PURCHASED state.
        if (purchasesEvent.purchases.size() == 1) {
            Purchase purchase = purchasesEvent.purchases.get(0);
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Kept in upgradeDialog so that onUpgradeAccount can dismiss it when the result
                // arrives.
                upgradeDialog = DialogFactory
                        .createProgressDialog(R.string.creating_account, getActivity(), false);
                // The first SKU is compared case-insensitively: the annual SKU sends "1year", the
                // monthly SKU sends "monthly", and any other SKU creates the dialog but calls
                // nothing.
                if (purchase.getSkus().get(0)
                        .equalsIgnoreCase("line2_play_standard_annual_99.99")) {
                    NumberManager.getInstance()
                            .getCurrentLine()
                            .setEmailOptIn("1year", purchase.getPurchaseToken(), purchase.getOrderId());
                } else if (purchase.getSkus().get(0).equalsIgnoreCase("line2_play_standard_monthly_9.99")) {
                    NumberManager.getInstance()
                            .getCurrentLine()
                            .setEmailOptIn("monthly", purchase.getPurchaseToken(), purchase.getOrderId());
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Releases the portrait lock set in onResume.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Subscribe
    public void onProductsReceived(ProductsReceivedEvent productsEvent) {
        if (!productsEvent.products.isEmpty()) {
            int periodIndex = -1;
            // If several products carry the monthly_9.99 SKU, the last match wins.
            for (int i = 0; i < productsEvent.products.size(); i++) {
                if (productsEvent.products.get(i).sku
                        .equals("line2_standard_monthly")) {
                    NumberManager.Product product = productsEvent.products.get(i);
                }

                if (productsEvent.products.get(i).sku
                        .equals("line2_play_standard_monthly_9.99")) {
                    periodIndex = i;
                }
            }
            // With no matching SKU the view is left as it was.
            if (periodIndex != -1) {
                currentProduct = productsEvent.products.get(periodIndex);
                overviewView.setHeadlineText(currentProduct.title);

                // A non-empty imageUrl is preferred over thumbUrl, and the download is sized to
                // screenWidth.
                if (currentProduct.imageUrl != null && !currentProduct.imageUrl.isEmpty()) {
                    (new BitmapDownloadTask(screenWidth)).execute(currentProduct.imageUrl);
                } else if (currentProduct.thumbUrl != null && !currentProduct.thumbUrl.isEmpty()) {
                    (new BitmapDownloadTask(screenWidth)).execute(currentProduct.thumbUrl);
                }

                double price = currentProduct.price;
                // A fixed discountAmount takes precedence over discountPercent, with NaN marking a
                // value as absent; for example, price 10 with discountPercent 25 gives 10 * (1 -
                // 0.25) = 7.5.
                if (!Double.isNaN(currentProduct.discountAmount)) {
                    price = price - currentProduct.discountAmount;
                } else if (!Double.isNaN(currentProduct.discountPercent)) {
                    price = price * (1 - (currentProduct.discountPercent / 100));
                }
                // The double is joined to the currency symbol by plain string concatenation, so
                // 7.5 with "$" shows as "$7.5".
                overviewView.setPrice(currentProduct.currencySymbol + price,
                        currentProduct.billingPeriod);
                overviewView.setBenefits(currentProduct.benefits);
                overviewView.enableSubscribeButton();

                // The toggle listener is given the discounted price, not the list price.
                overviewView.setSubscriptionSwitchOnCheckedChangedListener(
                        new PriceToggleListener(this, price));
            }
        } else {
            // error
            Dialog upgradeAccountDialog = DialogFactory
                    .createMessageDialogWithListener(R.string.upgrade_title,
                            R.string.game_play_devices_plan_error_msg,
                            getActivity(),
                            new ExitActivityClickListener(this));
            // Not cancelable, so back presses and outside taps cannot close it, leaving its
            // ExitActivityClickListener to handle the exit.
            upgradeAccountDialog.setCancelable(false);
            upgradeAccountDialog.show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Portrait is locked while the screen is visible, and the width read below is measured
        // under that lock.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration comes first so that events posted in response to the refresh below can
        // reach this fragment.
        Line2App.registerEvent(this);
        Analytics2.trackScreen(getActivity(), "UpgradeOverview");
        NumberManager.getInstance().getCurrentLine().refreshProductInfo();
        NumberManager.getInstance().getCurrentLine().reloadConversations();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // After this the fragment receives no events, including results of a purchase still in
        // progress.
        Line2App.unregisterEvent(this);
    }

    /**
     * true selects the annual SKU and false the monthly one, queried as a subscription with
     * BillingFlowLauncher receiving the details; any exception is only printed, so the screen gets
     * no feedback.
     */
    public final void querySkuDetails(boolean isYearlyPlan) {
        try {
            String productId = isYearlyPlan ?
                    "line2_play_standard_annual_99.99" : "line2_play_standard_monthly_9.99";

            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(productId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList);
            params.setType(BillingClient.ProductType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(), new BillingFlowLauncher(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
