/*
 * Hosts the web-based signup funnel in a WebViewFragment and drives the in-app subscription that
 * follows it, reacting to billing and signup-API events in its @Subscribe methods.
 * requestIapProspect asks the signup endpoint for the chosen plan. The prospect response builds
 * signupPlan and starts the purchase flow. A received purchase sends its token to the endpoint, a
 * successful provision acknowledges the purchase, and the acknowledgement starts provision-status
 * requests until a first-login URL arrives and openSignupCompleted hands off to
 * SignupCompletedActivity. The subscribing flag is shared by all these steps: it blocks repeat
 * clicks, stops network changes from reloading the page mid-purchase, and is reset on failure
 * paths.
 */
package com.obnedor.line2.signup;


import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.appsflyer.AppsFlyerLib;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.LaunchActivity;
import com.obnedor.line2.Account;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Line2FragmentActivity;
import com.obnedor.line2.R;
import com.obnedor.line2.WebViewFragment;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.PhoneNumber;

import app.database.AppPreferences;
import app.database.PlatformConfig;
import app.database.SettingsHost;


import org.json.JSONException;
import org.json.JSONObject;

import com.obnedor.line2.events.IapPaymentCancelledEvent;
import com.obnedor.line2.events.IapPaymentErrorEvent;
import com.obnedor.line2.events.IapPaymentReceivedEvent;
import com.obnedor.line2.events.NetworkChangedEvent;
import com.obnedor.line2.events.PlayBillingSetupCompleteEvent;
import com.obnedor.line2.events.PlayBillingSetupErrorEvent;
import com.obnedor.line2.events.PurchaseAcknowledgedEvent;
import com.obnedor.line2.events.BillingServiceCheckEvent;
import com.obnedor.line2.events.SignupIapProspectEvent;
import com.obnedor.line2.events.SignupIapProvisionEvent;
import com.obnedor.line2.events.SignupIapProvisionStatusEvent;

import app.push.NetworkStateReceiver;
import app.push.SignupFunnelEndpoint;

import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.analytics.Analytics2;


import app.billing.BillingManager;
import app.billing.SignupPlan;


public class SignUpActivity extends Line2FragmentActivity implements OtpListener, SettingsHost
{
  public static final int               DEFAULT_FLAG = 0;
  /**
   * Filled from the prospect response. openSignupCompleted later turns it into the account number
   * it passes on.
   */
  String                                phoneNumber = "";
  String                                devicePlatform = "ANDROID";
  private String                        deviceId;
  private ProgressDialog                progressDialog = null;
  private AlertDialog                   alertDialog = null;
  /**
   * Set true only in onSubscribeClick; the failure handlers and openSignupCompleted set it back to
   * false.
   */
  private boolean                       subscribing = false;
  /**
   * At most one receiver is registered at a time, because registerSmsReceiver unregisters the old
   * one before creating another.
   */
  private SMSReceiver                   smsReceiver = null;
  AlertDialog                           exitDialog;

  WebViewFragment 		                  webViewFragment;
  /**
   * Created from the prospect response. PlayBillingSetupComplete and openSignupCompleted read it,
   * so they must not run before that response has been handled.
   */
  SignupPlan                            signupPlan;
  /**
   * Created in requestIapProspect and reused for the receipt upload and the provision-status
   * requests, so those steps need requestIapProspect to have run first.
   */
  SignupFunnelEndpoint                  signupApiClient;

  // Entry points used by the dialog and callback listeners
  public static void showLaunchScreen(SignUpActivity activity)
  {
    activity.openLaunchScreen();
  }

  public static void closeAlertAndLaunch(SignUpActivity activity)
  {
    activity.dismissAlertDialog();
    activity.openLaunchScreen();
  }

  public static void dismissAlertAndLaunch(SignUpActivity activity)
  {
    activity.dismissAlertDialog();
    activity.openLaunchScreen();
  }

  public static void startIapProspect(SignUpActivity activity)
  {
    activity.requestIapProspect();
  }

  /**
   * Closes the alert. When offline it returns to the launch screen; when online it goes to the
   * completed screen, which needs signupPlan to be set.
   */
  public static void finishAfterProvisionError(SignUpActivity activity, boolean online)
  {
    activity.dismissAlertDialog();
    if (!online)
      activity.openLaunchScreen();
    else
      activity.openSignupCompleted();
  }

  public static void retryProvisionStatus(SignUpActivity activity)
  {
    activity.requestIapProvisionStatus();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getSupportActionBar().hide();
    // State is reset and the fragment built only on a fresh start. After recreation the restored
    // fragment is found again by its "WebView" tag.
    if (savedInstanceState == null)
    {
      webViewFragment = new WebViewFragment();
      Bundle bundle = new Bundle();
      subscribing = false;
      phoneNumber = "";
      // Clears stored credentials and all web cookies so a new signup does not carry over an
      // earlier session.
      AppPreferences.getInstance().clearCredentials();
      int osVersion = Build.VERSION.SDK_INT;
      // From API 22 on, removeAllCookies is used; older releases use the deprecated
      // removeAllCookie and removeSessionCookie pair.
      if (osVersion >= Build.VERSION_CODES.LOLLIPOP_MR1)
      {
        CookieManager.getInstance().removeAllCookies(null);
      }
      else
      {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
      }
      deviceId = AppKeyProvider.getAndroidId(Line2App.getInstance());
      // The platform title is the URL prefix and device details are appended as query parameters.
      // For example, on API 33 the tail reads
      // "&deviceplatform=ANDROID&appversion=<version>&osversion=33&deviceid=<id>".
      StringBuilder funnelWebview = new StringBuilder(NumberManager.getInstance().getPlatformTitle());
      funnelWebview.append("&deviceplatform=" + devicePlatform);
      funnelWebview.append("&appversion=" + Line2App.getInstance().getAppVersion());
      funnelWebview.append("&osversion=" + osVersion);
      funnelWebview.append("&deviceid=" + deviceId);
      FileLogger.logWarning("SIGNUP_EVENTSSignup Funnel URL"+ funnelWebview.toString());
      // Arguments are attached only for a non-blank URL; the fragment is added either way.
      if(funnelWebview.toString().trim().length() > 0)
      {
        bundle.putString("webViewUrl", funnelWebview.toString());
        bundle.putBoolean("isFromSignup", true);
        webViewFragment.setArguments(bundle);
      }
      FragmentManager fragmentmanager = getSupportFragmentManager();
      FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
      fragmenttransaction.add(android.R.id.content, webViewFragment, "WebView");
      fragmenttransaction.commit();
    }
    else
    {
      webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("WebView");
    }
    // Pairs with unregisterEvent in onDestroy; the @Subscribe handlers below depend on this
    // registration.
    Line2App.registerEvent(this);
  }

  @Override
  protected final void onStart()
  {
    super.onStart();
  }

  @Override
  public final void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    FileLogger.logWarning("SIGNUP_EVENTSonDestroy method called");
    // Each cleanup step has its own try, so a failure while unregistering the receiver still lets
    // event unregistration run.
    try
    {
      registerSmsReceiver(false);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    try
    {
      Line2App.unregisterEvent(this);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  @Subscribe
  public void onNetworkChanged(NetworkChangedEvent event)
  {
    boolean online = NetworkStateReceiver.getInstance().isConnected();
    // During a purchase the page is not reloaded, which keeps the signup web state. Otherwise,
    // coming back online closes dialogs and reloads.
    if (webViewFragment != null && online && !subscribing)
    {
      dismissProgressDialog();
      webViewFragment.reloadIfSubscribed();
    }
    // Any network change also drops the SMS receiver.
    registerSmsReceiver(false);
  }

  @Override
  public final void onBackPressed()
  {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // With more than one back-stack entry the top fragment is popped. Otherwise web history is
    // tried, and only after that is the exit prompt shown.
    if (fragmentManager.getBackStackEntryCount() > 1)
    {
      fragmentManager.popBackStack();
    }
    else
    {
      if (webViewFragment != null && webViewFragment.canHandleBack())
      {
        // Going back a page abandons any subscribe attempt, so the guard is cleared to allow a new
        // click.
        if (subscribing) subscribing = false;
        webViewFragment.getWebView().goBack();
      }
      else
      {
        // Any earlier exit dialog is dismissed first so only one is on screen.
        if (exitDialog != null)
        {
          exitDialog.dismiss();
          exitDialog = null;
        }
        exitDialog = DialogFactory.createTwoButtonDialog(R.string.exit_active_call_quiz_title,
                                                         R.string.exit2free_message,
                                                         R.string.yes_title,
                                                         new ExitConfirmListener(this),
                                                         R.string.cancel_title,
                                                         new ExitCancelListener(),
                                                         this);
        exitDialog.show();
        exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.btn_blue));
      }
    }
  }

  /**
   * Register the SMSReceiver for OTP auto fill
   */
  private void registerSmsReceiver(boolean registered)
  {
    // The current receiver is always unregistered first. Passing false only does that; passing
    // true registers a fresh receiver and starts a new retriever session, so two calls never leave
    // two receivers.
    if(smsReceiver != null)
    {
      unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }
    if (registered)
    {
      try
      {
        smsReceiver = new SMSReceiver();
        smsReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // From API 33 a receiver must say whether it is exported. This one is exported so it can
        // receive the Play services broadcast, and SEND_PERMISSION limits senders to holders of
        // that permission.
        if (Build.VERSION.SDK_INT >= 33)
          registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, RECEIVER_EXPORTED);
        else
          registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        // The session starts only after the receiver is registered, so the SMS_RETRIEVED broadcast
        // has a receiver to reach.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnCompleteListener(new SmsSuccessListener(this));
      }
      catch (Exception e)
      {
        e.printStackTrace();
        FileLogger.logError("OTP_RETRIEVER SmsRetriever error");
      }
    }
  }

  @Override
  public final void onSubscribeClick()
  {
    // Repeat clicks are ignored while a subscribe attempt is in progress.
    if(subscribing)
    {
      FileLogger.logWarning("SIGNUP_EVENTSavoid multi click of subscribe button");
      return;
    }
    subscribing = false;
    phoneNumber = "";
    AppPreferences.getInstance().clearCredentials();
    // The phone number and credentials are cleared before the flag is set, so each attempt starts
    // from a blank state.
    subscribing = true;
    webViewFragment.readPasscode(new PendoSignUpCallback(this));
  }


  @Subscribe
  public void onIAPPaymentReceived(IapPaymentReceivedEvent event)
  {
    FileLogger.logWarning("SIGNUP_EVENTSonIAPPaymentReceived");
    Purchase purchase = event.purchase;
    if (purchase != null)
    {
      // Only a completed purchase that is not yet acknowledged is sent for provisioning; the
      // acknowledgement comes after the provision response.
      if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged())
      {
        String receiptData = purchase.getPurchaseToken();
        String orderId = purchase.getOrderId();
        String productSku = (purchase.getProducts().get(0)).toLowerCase();
        if (NetworkStateReceiver.getInstance().isConnected())
        {
          showProgressDialog(true);
          final String deviceAddress = deviceId;
          String signupPassword = AppPreferences.getInstance().getSignupPassword();
          // Sends the purchase token together with the device id and the stored signup password.
          signupApiClient.resendSignupWithSubscriptionReceipt(deviceAddress, signupPassword, receiptData, getPackageName());
        }
        else
        {
          subscribing = false;
          dismissProgressDialog();
          showRetryDialog(false);
        }
      }
    }
  }

  @Subscribe
  public void onIAPPaymentCancelledEvent(IapPaymentCancelledEvent event)
  {
    subscribing = false;
  }

  @Subscribe
  public void onIAPPaymentErrorEvent(IapPaymentErrorEvent event)
  {
    subscribing = false;
  }

  @Subscribe
  public void onBillingServiceCheck(BillingServiceCheckEvent event)
  {
    int resultIndex = event.result - 1;
  }

  @Subscribe
  public void onPurchaseAcknowledged(PurchaseAcknowledgedEvent event)
  {
    // Acknowledgement is the last billing step, and the provision-status requests start from here.
    requestIapProvisionStatus();
  }

  @Subscribe
  public void PlayBillingSetupComplete(PlayBillingSetupCompleteEvent event)
  {
    FileLogger.logWarning("SIGNUP_EVENTSPlayBillingSetupComplete");
    FileLogger.logWarning("SIGNUP_EVENTSlaunchBillingInfo");
    // A null product id means no plan product is known, so an error dialog is shown instead of the
    // purchase flow.
    if (signupPlan.getProductId() != null)
    {
      FileLogger.logWarning("SIGNUP_EVENTSinside if statement");
      BillingManager.getInstance().launchPurchaseFlow(this, signupPlan);
    }
    else
    {
      showMissingSkuError();
    }
  }

  @Subscribe
  public void onPlayBillSetupCompletionErrorEvent(PlayBillingSetupErrorEvent event)
  {
    subscribing = false;
    dismissProgressDialog();
    FileLogger.logError("ERROR - No SkuDetails found when attempting to start purchase flow.");
    // The dialog is started as an activity from the application context, which requires
    // FLAG_ACTIVITY_NEW_TASK.
    Intent i = DialogFactory.createDialogIntent(R.string.is_annual_checkbox_text,R.string.call_failed_error_message_title,Line2App.getInstance());
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Line2App.getInstance().startActivity(i);
  }

  @Subscribe
  public void OnSignupIapProspectAPIEvent(SignupIapProspectEvent event)
  {
    String planName;
    // Only an isCodeFour response moves the flow on; any other code goes to showApiError as a
    // non-provision error.
    if (event.result.isCodeFour())
    {
      JSONObject data = event.result.getJson();
      String planKey;
      Analytics2.logSubscribeClicked();
      // The attribution event is skipped on the Line2UP platform.
      if (NumberManager.getInstance().getPlatform().source != PlatformConfig.Line2UP)
        AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "android_subscribe_clicked", null);
      String skuPrice;
      String planType;
      String basePlandId = "";
      String marketingText = "";
      try
      {
        phoneNumber = data.optString("phoneNumber", "");
        JSONObject selectedPlan = data.getJSONObject("selectedPlan");
        basePlandId = selectedPlan.optString("productId", "");
        planType = selectedPlan.optString("planType", "");
        planKey = selectedPlan.optString("planKey", "");
        planName = selectedPlan.optString("planName", "");
        skuPrice = selectedPlan.optString("price", "");
        marketingText = selectedPlan.optString("marketingText", "");
        signupPlan = new SignupPlan(basePlandId.toLowerCase());
        signupPlan.setFormattedPrice(skuPrice);
        signupPlan.setUserType(planType);
        signupPlan.setMarketingText(marketingText);
        // The billing cycle is always "Yearly". The account type is A2P only when planType is
        // exactly "Business", so "business" gives P2P because equals is case-sensitive.
        signupPlan.setBillingCycle("Yearly");
        signupPlan.setAccountType(planType.equals("Business") ? "A2P" : "P2P");
        dismissProgressDialog();
        // When BillingManager reports isSubscribed, the purchase flow launches at once. Otherwise
        // checkProductStatus runs first, and PlayBillingSetupComplete repeats the same product-id
        // check and launch.
        if (BillingManager.getInstance().isSubscribed())
        {
          FileLogger.logWarning("SIGNUP_EVENTSlaunchBillingInfo");
          if (signupPlan.getProductId() != null)
          {
            FileLogger.logWarning("SIGNUP_EVENTSinside if statement");
            BillingManager.getInstance().launchPurchaseFlow(this,signupPlan);
          }
          else
          {
            dismissProgressDialog();
            subscribing = false;
            FileLogger.logError("ERROR - No SkuDetails found when attempting to start purchase flow.");
            Intent i = DialogFactory.createDialogIntent(R.string.is_annual_checkbox_text,R.string.call_failed_error_message_title,Line2App.getInstance());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Line2App.getInstance().startActivity(i);
          }
        }
        else
        {
          BillingManager.getInstance().checkProductStatus(signupPlan);
        }
      }
      catch (JSONException e)
      {
        subscribing = false;
        dismissProgressDialog();
      }
    }
    else
    {
      subscribing = false;
      showApiError(event.result.getJson(), event.result.getCode(), false, false);
    }
  }


  @Subscribe
  public void OnSignupIapProvisionAPIEvent(SignupIapProvisionEvent event)
  {
    if (event.result.isCodeFour())
    {
      try
      {
        JSONObject data = event.result.getJson();
        // getString throws when correlationId is absent, and the catch below handles that. A JSON
        // null comes back as the text "null", hence the string comparison.
        String correlationId = data.getString("correlationId");
        if (correlationId != null && !correlationId.equals("null") && correlationId.length() > 0)
        {
          // Only a non-empty correlation id moves on to acknowledging the purchase.
          BillingManager.getInstance().acknowledgePendingPurchase();
        }
        else
        {
          subscribing = false;
          dismissProgressDialog();
        }
      }
      catch (Exception e)
      {
        subscribing = false;
        dismissProgressDialog();
      }
    }
    else
    {
      subscribing = false;
      // The provision flag lets showApiError offer the dismiss dialog for the known receipt
      // errors.
      showApiError(event.result.getJson(), event.result.getCode(), true, false);
    }
  }

  @Subscribe
  public void OnSignupIapProvisionStatusAPIEvent(SignupIapProvisionStatusEvent event)
  {
    if (event.result.isCodeFour())
    {
      try
      {
        JSONObject data = event.result.getJson();
        String firstLoginUrl = data.getString("firstLoginUrl");
        // Provisioning counts as finished once firstLoginUrl has a value; until then the status is
        // asked for again.
        if (firstLoginUrl != null && !firstLoginUrl.equals("null") && firstLoginUrl.length() > 0)
        {
          openSignupCompleted();
        }
        else
        {
          // ProvisionStatusRetry runs on the main thread after 1000 ms, which spaces out repeated
          // status requests.
          Line2App.postToMainDelayed(new ProvisionStatusRetry(this, 0), 1000L);
        }
      }
      catch (Exception e)
      {
        subscribing = false;
        dismissProgressDialog();
      }
    }
    else
    {
      subscribing = false;
      dismissProgressDialog();
      showApiError(event.result.getJson(), event.result.getCode(), false, true);
    }
  }

  /**
   * A new endpoint client with the stored app token is built on every call. When offline, the
   * attempt ends with a plain network dialog.
   */
  private void requestIapProspect()
  {
    boolean connected = NetworkStateReceiver.getInstance().isConnected();
    signupApiClient = new SignupFunnelEndpoint();
    String appToken = AppPreferences.getInstance().getAppToken();
    signupApiClient.setToken(appToken);
    if(connected)
    {
      showProgressDialog(false);
      signupApiClient.subscribeSignupForPayment();
    }
    else
    {
      subscribing = false;
      dismissProgressDialog();
      showRetryDialog(false);
    }
  }

  public final void showProgressDialog(boolean status)
  {
    // true selects the signup-status text used during provisioning and false the generic wait
    // text. Any open dialog is closed first, so only one progress dialog exists.
    int qualitystatus = (status) ? R.string.signup_status_message : R.string.wait_title;
    dismissProgressDialog();
    progressDialog = DialogFactory.createProgressDialog(qualitystatus, this, false);
    progressDialog.show();
  }

  private void showMissingSkuError()
  {
    subscribing = false;
    dismissProgressDialog();
    FileLogger.logError("ERROR - No SkuDetails found when attempting to start purchase flow.");
    Intent i = DialogFactory.createDialogIntent(R.string.is_annual_checkbox_text,R.string.call_failed_error_message_title,Line2App.getInstance());
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Line2App.getInstance().startActivity(i);
  }

  /**
   * Also closes the alert dialog. The progress field is cleared only when the dialog was showing,
   * so a hidden one stays referenced.
   */
  private void dismissProgressDialog()
  {
    if (progressDialog != null && progressDialog.isShowing())
    {
      progressDialog.dismiss();
      progressDialog = null;
    }
    dismissAlertDialog();
  }

  private void dismissAlertDialog()
  {
    if (alertDialog != null && alertDialog.isShowing())
    {
      alertDialog.dismiss();
      alertDialog = null;
    }
  }

  void openLaunchScreen()
  {
    // Web history is cleared before leaving so the funnel's earlier pages are not kept.
    if (webViewFragment != null && webViewFragment.getWebView() != null)
    {
      webViewFragment.getWebView().clearHistory();
    }
    startActivity(new Intent(this, LaunchActivity.class));
    finish();
  }

  void requestIapProvisionStatus()
  {
    boolean connected = NetworkStateReceiver.getInstance().isConnected();
    if(connected)
    {
      // A progress dialog is re-shown only when one is referenced but hidden. Because
      // dismissProgressDialog nulls the field, none is shown after a dismiss.
      if (progressDialog != null && !progressDialog.isShowing())
        showProgressDialog(true);
      signupApiClient.subscriptionProvisionStatus();
    }
    else
    {
      subscribing = false;
      dismissProgressDialog();
      showRetryDialog(true);
    }
  }

  private void openSignupCompleted()
  {
    // The number saved from the prospect response becomes the account: its dialable form is passed
    // on, the signup password is stored under it, and the account logs in before the next screen
    // opens.
    PhoneNumber obnedorPhone = new PhoneNumber(phoneNumber);
    Intent intent = new Intent(SignUpActivity.this, SignupCompletedActivity.class);
    intent.putExtra("AccountNumber", obnedorPhone.getDialableNumber());
    // Price and marketing text are joined with no separator; for example, "$9.99" and "/year" give
    // "$9.99/year".
    intent.putExtra("PlanPrice", signupPlan.getFormattedPrice() + signupPlan.getMarketingText());
    final Account lineAccount = new Account(obnedorPhone.getDialableNumber());
    AppPreferences.getInstance().setAccountPassword(obnedorPhone.getDialableNumber(), AppPreferences.getInstance().getSignupPassword());
    lineAccount.login();
    if (signupPlan.isYearly())
    {
      AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "android_sub_start_annual", null);
    }
    else
    {
      AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "android_sub_start_monthly", null);
    }
    subscribing = false;
    dismissProgressDialog();
    startActivity(intent);
    finish();
  }

  private void showApiError(JSONObject data, int status, boolean isProvision, boolean isProvisionStatus)
  {
    String errorMsg;
    boolean isOnline = NetworkStateReceiver.getInstance().isConnected();
    // Provision errors start as dismissable. A "Message" or "message" text keeps that only if it
    // contains one of the listed receipt phrases, so "Invalid receipt" stays dismissable while
    // "Server busy" does not. An "errorMessage" body keeps the starting value.
    boolean dismiss = isProvision;
    try
    {
      if(data.has("errorMessage"))
      {
        errorMsg = data.getString("errorMessage");
      }
      else
      {
        // The key is "Message" when an "Errors" field exists, and "message" otherwise.
        errorMsg = data.getString(data.has("Errors")?"Message":"message");
        if (dismiss && !errorMsg.contains("Invalid receipt") && !errorMsg.contains("already used for signup") && !errorMsg.contains("Prospect already requested for Provision") && !errorMsg.contains("Subscription receipt already used for signup"))
        {
          dismiss = false;
        }
      }
    }
    catch (Exception e)
    {
      // Reached when the body is null or lacks the key. Offline uses a fixed resource string, the
      // provision-status path uses the retry text, and other paths report the numeric status.
      if (!isOnline)
      {
        errorMsg = getString(2131821449);
      }
      else if(!isProvisionStatus)
      {
        errorMsg = getString(R.string.signup_error_code, status);
      }
      else
      {
        errorMsg = getString(R.string.retry);
      }
    }

    dismissProgressDialog();
    // Provision-status errors always get ErrorRetryListener with the online state. Other errors
    // get a listener only when dismissable; non-dismissable ones show a plain titled message with
    // none.
    DialogInterface.OnClickListener action = (isProvisionStatus) ? new ErrorRetryListener(this, isOnline) : (!dismiss) ? null : new ErrorDismissListener(this);
    if(isProvisionStatus)
      alertDialog = DialogFactory.createTitleDialog(errorMsg, this, action);
    else
      alertDialog = (dismiss) ? DialogFactory.createTitleDialog(errorMsg, this, action) : DialogFactory.createTitleMessageDialog("", errorMsg, this);
    alertDialog.show();
  }

  private void showRetryDialog(boolean isProvisionStatus)
  {
    dismissAlertDialog();
    // On the provision-status path a retry button is wired to RetryClickListener; other paths only
    // report that the network is down.
    alertDialog = (isProvisionStatus) ? DialogFactory.createMessageDialogWithListener(R.string.network_status_message,
                                                                             R.string.retry,
                                                                             this,
                                                                             new RetryClickListener(this))
          : DialogFactory.createMessageDialog(R.string.network_status_message, R.string.error_no_network, this);
    alertDialog.show();
  }

  public final void onOtpReceived(String otp)
  {
    FileLogger.logWarning("OTP_RETRIEVER Retrieved OTP is" + otp);
    // The code goes into the web page first, and then the retriever is re-armed for a later SMS.
    webViewFragment.sendOtp(otp);
    registerSmsReceiver(true);
  }

  public final void onOtpTimeout()
  {
    FileLogger.logWarning("OTP_RETRIEVER Timeout while fetch OTP");
    // A timeout also re-arms the retriever, so auto-fill keeps listening.
    registerSmsReceiver(true);
  }
}
