/*
 * Drives the sign-up plan-choice screen: it builds one of two plan views depending on the app
 * variant, fills it with products from the catalog, and reacts to event-bus messages from billing
 * and the account backend. The @Subscribe handlers run only between onStart and onStop, while the
 * fragment is registered on the bus. A completed, unacknowledged Play purchase is submitted
 * through NumberSearchController with the stored account details. The provisioning and
 * account-creation events that follow refresh the catalog, show an error, or open
 * SignupCompletedActivity and finish the host activity. The purchase token and progress dialog are
 * kept in fields so that later handlers can reuse or dismiss them.
 */
package com.obnedor.line2.signup;

import com.obnedor.line2.events.AccountCreatedEvent;
import com.obnedor.line2.events.BillingServiceCheckEvent;
import com.obnedor.line2.events.ProvisionMobileCompanyEvent;
import com.obnedor.line2.events.PurchaseAcknowledgedEvent;
import com.obnedor.line2.events.IapPaymentReceivedEvent;
import com.obnedor.line2.events.PlayBillingSetupCompleteEvent;
import com.obnedor.line2.events.ProductsReceivedEvent;

import com.obnedor.line2.account.AccountStatus;

import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.api.NumberSearchController;
import com.obnedor.line2.core.AccountStore;
import com.obnedor.line2.config.AppVariant;
import com.obnedor.line2.core.PlanType;
import core.SubscriptionTypes;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.plans.ProductCatalog;
import com.obnedor.line2.plans.ProductInfo;
import com.obnedor.line2.plans.SelectPlanView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.obnedor.line2.AccountSync;
import com.obnedor.line2.AppController;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.ui.SignUpProgressBar;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SelectPlanFragment extends Fragment {

    /**
     * Token of the last purchase submitted in onIAPPaymentReceived. The default branch of
     * onAccountCreated tries the free-account fallback only while this is non-null.
     */
    private String purchaseToken = null;
    /**
     * Holds either a SelectPlanViewUP or a SelectPlanViewEV, built in onCreateView. Handlers cast
     * it to SelectPlanView, so it must be set before any event arrives.
     */
    LinearLayout planView;
    /**
     * Shown while the purchase is submitted. The error path of onProvisionMobileCompanyEvent and
     * onAccountCreated dismiss it when it is showing.
     */
    AlertDialog progressDialog = null;
    /**
     * Static, so the product picked in onProductsReceived is shared by every instance of this
     * fragment rather than held per screen.
     */
    static NumberManager.Product selectedProduct;

    PlanType currentPlanType;

    /**
     * Casts the fragment's plan view to the shared view interface, for callers that hold only a
     * fragment reference.
     */
    static SelectPlanView getPlanView(SelectPlanFragment fragment) {
        return (SelectPlanView) fragment.planView;
    }

    @Subscribe
    public void PlayBillingSetupComplete(PlayBillingSetupCompleteEvent event) {

        // When the catalog is not loaded, the subscribe button is left as it was and an error
        // dialog is shown.
        if(ProductCatalog.getInstance().isLoaded()) {
            // Set list of products
            ((SelectPlanViewUP)planView).setProducts(ProductCatalog.getInstance().getProducts());

            ((SelectPlanView)planView).enableSubscribeButton();
        }
        else {
            DialogFactory.createMessageDialog(R.string.error_generic_title, R.string.error_missing_tracfone_product, getActivity()).show();
        }
    }

    @Subscribe
    public void onBillingServiceCheck(BillingServiceCheckEvent event) {
        // The result is only evaluated, not acted upon
        int resultIndex = event.result - 1;
    }

    @Override
    public final void onStart() {
        // With a loaded catalog the view is filled at once. Otherwise the subscribe button stays
        // disabled until PlayBillingSetupComplete or onProductsReceived enables it after the
        // refresh.
        super.onStart();

        // Register events with the app event bus
        Line2App.registerEvent(this);

        // Log analytics screen access
        Analytics2.logScreen(getActivity(), "SelectPlan");

        // If products have already been loaded,
        if(ProductCatalog.getInstance().isLoaded()) {
            // Pass them to the planView (which will build and set up the view for them)
            ((SelectPlanView)planView).setProducts(ProductCatalog.getInstance().getProducts());

            // Enable the subscribe button
            ((SelectPlanView)planView).enableSubscribeButton();

        }
        else {
            // Disable the subscribe button until we can get the available products
            ((SelectPlanView)planView).disableSubscribeButton();

            // Refresh the list of available products
            AppController.getInstance().refresh();
        }

    }

    @Override
    public final void onStop() {
        super.onStop();

        // Unregister events
        Line2App.unregisterEvent(this);
    }
    private Set<String> mProductsFilter = new HashSet<String>();

    @Subscribe
    public void onProductsReceived(ProductsReceivedEvent event)
    {
        // Every other case shows the non-cancelable payments-unavailable dialog, including a
        // non-empty list that arrives while the fragment is not visible.
        if (!event.products.isEmpty() && isVisible())
        {
            // Index of the product whose sku matches the configured annual sku. If several match
            // the last one wins, and if none match nothing on screen changes.
            int showAnnualIndex  = -1;
            for(int i = 0; i < event.products.size(); i++) {

                if(event.products.get(i).sku.equals("line2_standard_monthly")) {
                    NumberManager.Product productMonthly = event.products.get(i);
                }

                if(event.products.get(i).sku.equals(AppController.getInstance().getConfig().annualProductSku)) {
                    showAnnualIndex = i;
                }
            }
            if(showAnnualIndex != -1) {

                double price;
                // The chosen product is also kept in the static selectedProduct. The discounted
                // price computed below is both displayed and handed to the
                // SubscriptionSwitchListener.
                selectedProduct = event.products.get(showAnnualIndex);

                // A discount amount takes priority over a percentage, and NaN marks a discount as
                // absent. Example: price 100.0 with discountPercent 25 and no amount gives 100.0 *
                // (1 - 0.25) = 75.0, shown as the currency symbol followed by "75.0".
                if (!Double.isNaN(selectedProduct.discountAmount)) {
                    price = selectedProduct.price - selectedProduct.discountAmount;
                }
                else if(!Double.isNaN(selectedProduct.discountPercent)) {
                    price = selectedProduct.price * (1.0f - (selectedProduct.discountPercent / 100.0f));
                }
                else {
                    price = selectedProduct.price;
                }
                ((SelectPlanView)planView).setPrice(selectedProduct.currencySymbol + price, selectedProduct.currencyCode);
                ((SelectPlanView)planView).setBenefits(selectedProduct.benefits);
                ((SelectPlanView)planView).enableSubscribeButton();

                ((SelectPlanView)planView).setSubscriptionSwitchOnCheckedChangedListener( new SubscriptionSwitchListener(this, price) );

            }
        }
        else {
            // Made non-cancelable so that back presses and outside taps leave the dialog open.
            Dialog alert = DialogFactory.createMessageDialogWithListener(2131820752,
                    R.string.error_google_payments_unavailable, getActivity(), new DismissListener(this));
            alert.setCancelable(false);
            alert.show();

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every variant except eVoice gets the UP view. The benefits text set next is a
        // placeholder that onProductsReceived replaces with the product's own benefits.
        if (AppController.getInstance().getConfig().variant != AppVariant.eVoice) {
                planView = new SelectPlanViewUP(this.getActivity());
        }
        else {
            planView = new SelectPlanViewEV(this.getActivity());
        }

        ((SelectPlanView) planView).setBenefits(getString(R.string.discounted_annual_text));

        ((SelectPlanView) planView).setSubscribeButtonListener(new SubscribeClickListener(this));

        ((SelectPlanView) planView).setFreeButtonListener(new FreeClickListener(this));

        String privacyUrl = AppController.getInstance().getConfig().privacyUrl;
        String termsUrl = AppController.getInstance().getConfig().termsUrl;

        TermsSpan terms = new TermsSpan(this, termsUrl);
        PrivacySpan privacy = new PrivacySpan(this, privacyUrl);

        SpannableString spannableString = null;
        // The account type is shifted by one: type 1 gets the free message and type 2 the paid
        // message. Any other type leaves spannableString null, and it is still passed to
        // setPrivacyText. The span offsets are fixed character ranges inside each string resource,
        // so they must change whenever that text changes.
        switch(AppController.getInstance().getAccountType() - 1)
        {
            case 0:
                spannableString = new SpannableString(getString(R.string.line2_free_message_v2));
                spannableString.setSpan(terms, 36, 52, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(privacy, 57,71, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            case 1:
                spannableString = new SpannableString(getString(R.string.line2_paid_message_v2));
                spannableString.setSpan(terms, 37, 53, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(privacy, 58,72, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            default: break;
        }
        ((SelectPlanView) planView).setPrivacyText(spannableString);

        ((SignUpProgressBar) planView.findViewById(R.id.signup_progress)).setPages(AppController.getInstance().getAccount().signupType.equalsIgnoreCase("P2P") ? 5 : 6, AppController.getInstance().getAccount().signupType.equalsIgnoreCase("P2P") ? 5 : 6 );

        // The progress bar above gets 5 pages for P2P sign-ups (compared ignoring case) and 6 for
        // all others. The view is then wrapped in a ScrollView: fillViewport stretches a short
        // layout to the screen height, and WRAP_CONTENT height lets a taller layout scroll.
        ScrollView scroll = new ScrollView(getActivity());
        scroll.setFillViewport(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        scroll.addView(planView, params);

        return scroll;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

  	@Override
    public final void onResume() {
        super.onResume();
        // Portrait is forced only while the fragment is resumed. onPause sets the orientation back
        // to UNSPECIFIED.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((SelectPlanView) planView).setmFreeMonthSubscriptionVisibility(false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Subscribe
    public void onIAPPaymentReceived(IapPaymentReceivedEvent payment) {

        Purchase purchase = payment.purchase;

        // State 1 is Play Billing's PURCHASED state. Pending purchases and purchases that are
        // already acknowledged are ignored here.
        if(purchase != null
                && purchase.getPurchaseState() == 1
                && !purchase.isAcknowledged()) {

            String purchaseToken = purchase.getPurchaseToken();

            String orderId = purchase.getOrderId();

            // Only the first product of the purchase is used, in lowercase. Its catalog entry
            // supplies the price that is sent with the submission.
            String sku = (purchase.getProducts().get(0)).toLowerCase();

            // Kept for the IAP fallback in onAccountCreated.
            this.purchaseToken = purchaseToken;

            // The progress dialog stays up until a provisioning error or an account-created event
            // dismisses it.
            progressDialog = DialogFactory.createProgressDialog(R.string.dialog_account_updating, getActivity(), false);
            progressDialog.show();

            NumberSearchController controller = new NumberSearchController();
            ProductInfo productIST = ProductCatalog.getInstance().getProductInfo(sku.toLowerCase());

            // Sends the stored sign-up details together with the purchase token, sku and price.
            // Nothing returned by submit is read here.
            controller.submit(AppController.getInstance().getAccount().firstName,
                    AppController.getInstance().getAccount().lastName,
                    AppController.getInstance().getAccount().email,
                    AppController.getInstance().getAccount().password,
                    AppController.getInstance().getAccount().accountNumber,
                    AppController.getInstance().getAccount().areaCode,
                    purchaseToken,
                    sku,
                    productIST.getPriceValue(),
                    AppController.getInstance().getAccount().address,
                    AppController.getInstance().getAccount().city,
                    AppController.getInstance().getAccount().state,
                    AppController.getInstance().getAccount().zipCode,
                    AppController.getInstance().getAccount().country,
                    AppController.getInstance().getAccount().deviceId,
                    AppController.getInstance().getAccount().promoCode,
                    AppController.getInstance().getAccount().signupType);
        }
    }

    @Subscribe
    public void onPurchaseAcknowledged(PurchaseAcknowledgedEvent payment) {

        // The steps run in a fixed order: the subscription is saved and synced, the start event is
        // logged, and the pending purchase is cleared. Only then does the completion screen open
        // and the host activity finish.
        PhoneNumber accountNumber = new PhoneNumber((AppController.getInstance().getAccount().accountNumber));
        Intent intent = new Intent(getActivity(), SignupCompletedActivity.class);
        intent.putExtra("AccountNumber", accountNumber.getNumber());

        ProductInfo info = ProductCatalog.getInstance().getProductInfo(payment.productId);
        // PlanPrice is the catalog's currency plus price suffix for the acknowledged product id.
        intent.putExtra("PlanPrice", info.getCurrency() + info.getPriceSuffix());

        AccountSync syncer = new AccountSync(accountNumber.getNumber());

        AccountStore.getInstance()
                .saveSubscription(accountNumber.getNumber(), AppController.getInstance().getAccount().password);

        syncer.sync();

        // The radio selection, not the purchased product id, decides which start event is logged.
        if(((SelectPlanView) planView).isAnnualSelected())
            AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(),"android_sub_start_annual", null);
        else
            AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(),"android_sub_start_monthly", null);

        AppController.getInstance().setPendingPurchase(null);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Subscribe
    public void onProvisionMobileCompanyEvent(ProvisionMobileCompanyEvent event) {
        try {
            // A returncode of "1" counts as success and reloads the catalog. Any other code
            // dismisses the progress dialog and shows the backend's errordescription. A JSON error
            // or a missing key is only logged, which leaves any progress dialog in place.
            JSONObject response = event.response.getJson().getJSONObject("api_results");
            if(!response.getString("returncode").equalsIgnoreCase("1")) {
                Dialog dlg;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dlg = DialogFactory.createTitleMessageDialog("", event.response.getJson().getJSONObject("api_results").getString("errordescription"), getActivity());
                dlg.show();
            }
            else {
                ProductCatalog.getInstance().refresh();
            }
        } catch (Exception e) {
            FileLogger.logThrowable("Exception parsing response from NetAPI provision_mobile_company request...", e);
        }
    }

    @Subscribe
    public void onAccountCreated(AccountCreatedEvent event) {

        // Dismissed first, so that no branch below leaves the dialog showing.
        if( progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        AccountStatus status = event.status;
        Analytics2.logAccountCreation(currentPlanType, status);

        Intent intent = null;
        // Cases are the ordinals of AccountStatus
        switch (status.ordinal()) {
            // Ordinal 4 is the only branch that opens SignupCompletedActivity and finishes the
            // host. Attribution events are logged only for account type 1. A paid plan logs
            // "subscribe" with revenue 9.99 for plan code 4 and 99.99 for any other code; a free
            // plan logs "free_signup".
            case 4:
                if(event.planType.isPaid) {
                    int planCode = event.planCode;

                    switch(AppController.getInstance().getAccountType())
                    {
                        case 1:
                            Map<String, Object> eventValues = new HashMap<>();
                            eventValues.put("paymentMethod", "iap");
                            if(planCode == 4) {
                                eventValues.put(AFInAppEventParameterName.REVENUE, 9.99);
                            }
                            else {
                                eventValues.put(AFInAppEventParameterName.REVENUE, 99.99);
                            }
                            eventValues.put("subscriptionType", SubscriptionTypes.fromCode(planCode));
                            eventValues.put("isUpgrade", false);
                            AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "subscribe", eventValues);
                            break;
                    }

                }
                else {
                    switch(AppController.getInstance().getAccountType())
                    {
                        case 1:
                            AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "free_signup", null);
                            break;
                    }
                }

                // PlanPrice labels are fixed. For IAP, code 6 is annual and any other code
                // monthly; for Standard, code 4 is monthly and any other code annual. Other paid
                // plan types get no PlanPrice extra.
                intent = new Intent(getActivity(), SignupCompletedActivity.class);
                intent.putExtra("AccountNumber", PhoneNumber.formatNumber(AppController.getInstance().getAccount().accountNumber));

                if(event.planType.isPaid) {

                    if(event.planType == PlanType.IAP) {
                        String scheme = "";
                        if(event.planCode == 6)
                            scheme = "$99.99/YEAR";
                        else
                            scheme = "$9.99/MO";

                        intent.putExtra("PlanPrice", scheme);
                    }
                    else if(event.planType == PlanType.Standard) {
                        String scheme = "";
                        if(event.planCode == 4)
                            scheme = "$9.95/MO";
                        else
                            scheme = "$99.50/YEAR";
                        intent.putExtra("PlanPrice", scheme);
                    }

                } else {
                    intent.putExtra("PlanPrice", "free");
                }
                getActivity().startActivity(intent);
                getActivity().finish();
                return;

            // This case builds a dialog intent and breaks, so the dialog is started by the
            // startActivity call after the switch.
            case 3:
                intent = DialogFactory.createDialogIntent(2131820752, 2131820575, getActivity());
                break;

            // These cases show a message dialog in place and return, so nothing is started. Some
            // ordinals share a message, for example 44 and 47, or 26 and 50.
            case 23:
                DialogFactory.createMessageDialog(R.string.error_generic_title, 2131821366, getActivity()).show();
                return;

            case 26:
                DialogFactory.createMessageDialog(R.string.error_generic_title, 2131820962, getActivity()).show();
                return;

            case 31:
                DialogFactory.createMessageDialog(R.string.error_generic_title, 2131820967, getActivity()).show();
                return;

            case 35:
                DialogFactory.createMessageDialog(R.string.error_generic_title, 2131820973, getActivity()).show();
                return;

            case 44:
            case 47:
                DialogFactory.createMessageDialog(R.string.error_generic_title, 2131820602, getActivity()).show();
                return;

            case 45:
            case 46:
                DialogFactory.createMessageDialog(R.string.error_generic_title, 2131820604, getActivity()).show();
                return;

            case 48:
            case 49:
                DialogFactory.createMessageDialog(R.string.error_generic_title, 2131820873, getActivity()).show();
                return;

            case 50:
                DialogFactory.createMessageDialog(R.string.error_generic_title, 2131820962, getActivity()).show();
                return;

            default:
                // A paid IAP attempt that still holds a purchase token falls back to creating a
                // free account from the stored name, email and password, then returns. Any other
                // unmatched status opens an error dialog that includes the status code.
                if(currentPlanType.isPaid && purchaseToken != null && event.planType == PlanType.IAP) {

                    // Attempt to create a free plan, then upgrade to paid plan associated to original purchase token
                    FileLogger.logDebug("There was a problem creating a paid account using IAP. Attempting to create a free account and upgrade it to IAP...");

                    AppController.getInstance().getSession().createFreeAccount(
                            AppController.getInstance().getAccount().firstName,
                            AppController.getInstance().getAccount().lastName,
                            AppController.getInstance().getAccount().email,
                            AppController.getInstance().getAccount().password);
                    return;
                }
                else {
                    FileLogger.logWarning("Encountered " + event.status + " while trying to create the account");
                    String title = getString(2131821537);
                    String body = getString(R.string.error_account_creation, event.status.code);
                    intent = DialogFactory.createDialogIntentFromStrings(getActivity(), title, body);
                }
        }
        // Reached only from ordinal 3 and from the default case when it does not take the
        // fallback.
        startActivity(intent);
    }
}
