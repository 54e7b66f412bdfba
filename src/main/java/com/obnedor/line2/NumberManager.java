/*
 * Keeps the app's phone lines in one process-wide object. It holds an ordered list of account
 * numbers, a map from each number to its Account, and the active Account that most getters return.
 * The constructor loads the numbers from the database, builds an Account for each and picks the
 * active one, or a placeholder Account(null) when there are none. Adding, removing, switching and
 * clearing lines update the list, the map and stored preferences together and post account events
 * on the app bus. The instance is also registered on that bus to run server-driven account
 * actions. It also builds invite and log-sharing intents, validates numbers, and resolves
 * environment URLs from the platform config and device type.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.api.SerialWorkerThread;
import org.greenrobot.eventbus.Subscribe;
import app.database.AppConfig;
import app.database.AppPreferences;
import app.database.BillingPeriod;
import app.database.CommDatabase;
import app.database.IntentExtras;
import app.database.NotificationChannel2;
import app.database.PlatformConfig;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.model.InviteContent;
import com.obnedor.line2.signup.SignUpInfo;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;
import app.theme.BrandConfig;
import app.ui.BrandCodes;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.AllAccountsChangedEvent;
import com.obnedor.line2.events.ColorChangedEvent;
import com.obnedor.line2.events.AccountEvent;
import sdk.pendo.io.Pendo;

public final class NumberManager {
    /**
     * Assigned once, under the class lock in getInstance, after the constructor has returned.
     */
    private static volatile NumberManager instance;
    /**
     * Ordered list of account numbers. Its order decides which line becomes active when the active
     * one is removed or the stored one is missing. Getters hand out this same list object, so
     * changes made by callers act directly on the manager's state.
     */
    private ArrayList<String> numbers;
    private CallAudioManager audioHelper;
    private int colorId;
    boolean debugLogging;
    private AppConfig platform;
    /**
     * Holds the Account for each number. Lookups by number and every switch of the active line go
     * through this map.
     */
    private HashMap<String, Account> lines = new HashMap();
    private final SignUpInfo signUpInfo = new SignUpInfo();
    private RequestQueue requestQueue;
    /**
     * The constructor sets this in both of its branches, and removeNumber falls back to the
     * placeholder Account(null) when the last line goes. That is why getters such as
     * getActiveNumber dereference it without a null check.
     */
    Account activeLine = null;

    private NumberManager() {
        this.requestQueue = Volley.newRequestQueue(Line2App.getInstance());
        // The audio helper is created only when the audio system service is available, so
        // getAudioHelper and getAudioManager can return null.
        if (!(Line2App.getInstance() == null || Line2App.getInstance().getSystemService(Context.AUDIO_SERVICE) == null)) {
            this.audioHelper = new CallAudioManager();
        }
        this.debugLogging = AppPreferences.getInstance().getLaxLoggingOn();
        this.colorId = BrandCodes.fromName(AppPreferences.getInstance().getBrand());
        String platformName = AppPreferences.getInstance().getPlatformName();
        // The stored platform name is matched case-insensitively against the enum names; a missing
        // or unknown name keeps Line2UP.
        PlatformConfig platform2 = PlatformConfig.Line2UP;
        for (PlatformConfig p : PlatformConfig.values()) {
            if (p.name().equalsIgnoreCase(platformName)) {
                platform2 = p;
                break;
            }
        }
        this.platform = new AppConfig(platform2);
        this.numbers = CommDatabase.getInstance().getAccountNumbers();
        // Every stored number gets its own Account before any active line is chosen, so
        // setActiveNumber below finds the key.
        if (this.numbers.size() > 0) {
            Iterator it = this.numbers.iterator();
            while (it.hasNext()) {
                String acctNum = (String) it.next();
                this.lines.put(acctNum, new Account(acctNum));
            }
            // A stored active number not present in lines falls back to the first number,
            // because setActiveNumber only switches to known keys.
            String n = AppPreferences.getInstance().getActiveAccountNumber();
            if (n == null || !this.lines.containsKey(n)) {
                n = (String) this.numbers.get(0);
            }
            // This also starts an analytics session and posts ActiveAccountChangedEvent, both
            // while the singleton field is still unset.
            setActiveNumber(n);
        } else {
            // With no stored numbers the active line is a placeholder Account with a null number,
            // not null itself.
            this.activeLine = new Account(null);
        }
    }

    /**
     * Joins the recipients with semicolons into one smsto URI and attaches the plain-text invite
     * as the sms_body extra. For example, ["5551234", "5556789"] gives "smsto:5551234;5556789".
     */
    public static void inviteBySms(Activity fragment, ArrayList<String> recipients) {
        InviteContent invite = buildInviteContent();
        Intent sendIntent = new Intent("android.intent.action.SENDTO");
        sendIntent.addCategory("android.intent.category.DEFAULT");
        sendIntent.setData(Uri.parse("smsto:" + TextUtils.join(";", recipients)));
        sendIntent.addFlags(268435456);
        try {
            sendIntent.putExtra("sms_body", (String) invite.getText());
            // onBackPressed runs only after the SMS activity has started. When no app can handle
            // SENDTO, the exception skips it and a toast is shown instead.
            fragment.startActivityForResult(sendIntent, 2);
            fragment.onBackPressed();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment, "There are no sms clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calls buildMasterLog before building the intent, then attaches the provider's logs.zip
     * content URI as the only stream and puts the formatted active number in the subject. The body
     * is a fixed marker line followed by the caller's description.
     */
    static void sendLogsByEmail(NumberManager numberManager, String description) {
        String text = description + "\n\n";
        FileLogger.buildMasterLog();

        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("text/xml");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"qa@product.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Line2 Android Logs for " + PhoneNumber.formatNumber(numberManager.activeLine.getAccountNumber()));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "<<< DESCRIPTION OF PROBLEM >>>\n" + text);
        ArrayList<Uri> uris = new ArrayList();
        uris.add(Uri.parse("content://com.obnedor.line2.provider/logs.zip"));
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The new-task flag is required because the activity is started from the application
        // context, not from an activity.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Line2App.getInstance().startActivity(sendIntent);
    }

    /**
     * Builds the invite from the active line's formatted number in two forms under one fixed
     * title: plain text with the bare pricing link, and HTML with the same link as an anchor.
     * inviteBySms, inviteByEmail and shareInviteText all use it.
     */
    private static InviteContent buildInviteContent() {
        String text = "I just got a new Line2 number: " + PhoneNumber.formatNumber(getInstance().activeLine.getAccountNumber()) + ". If you get one too, we can talk and text for free. https://www.product.example/pricing/";
        Spanned body = Html.fromHtml("I just got a new Line2 number: " + PhoneNumber.formatNumber(getInstance().activeLine.getAccountNumber()) + ". If you get one too, we can talk and text for free. <a href=\"https://www.product.example/pricing/\">https://www.product.example/pricing/</a>");
        return new InviteContent("Join me on Line2!", text, body);
    }

    /**
     * Returns a string that callers must tell apart by value: "Invalid number", "TollFree",
     * "Error: " plus the parse message, or otherwise the number's region code. A number without a
     * leading + and country code is parsed with US as the default region.
     */
    public static String validateNumber(String number) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Used as a log prefix, joined straight to the number with no separator.
        String log = "10_DLC_RESTRICT";

        try {
            // Step 1: Parse the phone number
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, "US");

            // Step 2: Check if it's a valid number
            if (!phoneUtil.isValidNumberForRegion(phoneNumber, phoneUtil.getRegionCodeForNumber(phoneNumber))) {
                FileLogger.logWarning(log + number + " IS Invalid");
                return "Invalid number";
            }

            // Step 3: Get region information
            String region = phoneUtil.getRegionCodeForNumber(phoneNumber);
            PhoneNumberUtil.PhoneNumberType type = phoneUtil.getNumberType(phoneNumber);

            // Toll-free numbers return "TollFree" without reporting a region. Every other valid
            // type, mobile or fixed line alike, returns the region code.
            if(type == PhoneNumberUtil.PhoneNumberType.TOLL_FREE){
                FileLogger.logWarning(log + number + " IS Toll-Free Number");
                return "TollFree";
            } else {
                FileLogger.logWarning(log + number + " IS Region: " + region + ", Type: " + type.name());

                // Step 4: Return the region
                return region;
            }

        } catch (NumberParseException e) {
            return "Error: " + e.getMessage();
        }
    }

    /**
     * The analytics session starts for any non-null number, using that number's stored visitor and
     * account IDs, even when the number is not a known line. Only a known number becomes the
     * active line, is saved as the active number and raises ActiveAccountChangedEvent. An unknown
     * number changes nothing else.
     */
    public final void setActiveNumber(String number) {
        FileLogger.logWarning("Line2.setActiveNumber() - " + number);
        if (number != null) {
            String visitorId = AppPreferences.getInstance().getAccountValue("Visitor ID", number);
            String accountId = AppPreferences.getInstance().getAccountValue("Account ID", number);
            Pendo.startSession(visitorId, accountId, null, null);
        }
        if (this.lines.containsKey(number)) {
            this.activeLine = (Account) this.lines.get(number);
            AppPreferences.getInstance().setActiveAccountNumber(number);
            Line2App.postEvent(new ActiveAccountChangedEvent());
        }
    }

    /**
     * Runs the account action for each AccountEvent from the bus. An event for a number with no
     * mapped Account gets a new Account that logs in first but is not added to lines or numbers.
     */
    @Subscribe
    public void dataChangedOnServer(AccountEvent event) {
        Account account = (Account) this.lines.get(event.accountNumber);
        if (account == null) {
            AppPreferences.getInstance().getAccountPassword(event.accountNumber);
            account = new Account(event.accountNumber);
            account.login();
        }
        // The event type is one-based, and type minus one selects the action. So type 1 refreshes
        // the call log, type 4 lands on case 3 and fetches account details, and type 7 queues the
        // blocked-numbers sync. Types below 1 or above 7 are ignored.
        switch (event.type - 1) {
            case 0:
                account.refreshCallLog();
                return;
            case 1:
                // AudioPermissionRequester and BlockedNumbersSyncTask are handed to
                // SerialWorkerThread instead of running on the calling thread.
                SerialWorkerThread.post(new AudioPermissionRequester(account, 0));
                return;
            case 2:
                account.setCallWaiting(false);
                return;
            case 3:
                account.fetchAccountDetails();
                return;
            case 4:
                account.stopPolling();
                return;
            case 5:
                account.startPolling();
                return;
            case 6:
                SerialWorkerThread.post(new BlockedNumbersSyncTask(account));
                return;
            default:
                return;
        }
    }

    /**
     * Builds the products URL from a base URL picked by device type plus fixed query parameters,
     * then queues a Volley string request. Its response goes to ProductsResponseListener with this
     * manager, and its errors go to ErrorLogCallback.
     */
    public final void fetchProducts() {
        StringBuilder url = new StringBuilder();
        // Device type 1 picks the production base URL, 2 staging and 3 development. Any other
        // value falls back to production, unlike getPlatformTitle and getPlatformDescription,
        // which fall back to development.
        switch (DeviceInfo.getDeviceType() - 1) {
            case 0:
                url.append(this.platform.servicesLaxUrl);
                break;
            case 1:
                url.append(this.platform.servicesLaxUrlStage);
                break;
            case 2:
                url.append(this.platform.servicesLaxUrlDev);
                break;
            default:
                url.append(this.platform.servicesLaxUrl);
                break;
        }
        // "getProducts?" is appended directly to the base URL, with nothing in between. For
        // example, device type 2 yields servicesLaxUrlStage +
        // "getProducts?apiKey=<key>&apiVersion=<version>&deviceType=Android&appVersion=5.29".
        url.append("getProducts?").append("apiKey").append("=");
        url.append(this.platform.servicesLaxApiKey).append("&").append("apiVersion").append("=");
        url.append(this.platform.servicesLaxApiVersion).append("&").append("deviceType").append("=Android");
        url.append("&").append("appVersion").append("=").append("5.29");
        String urlString = url.toString();
        // With debug logging on, the full request URL is written to the file log.
        if (this.debugLogging) {
            FileLogger.logWarning("LAX getProducts()");
            FileLogger.logWarning("Request URL: " + urlString);
        }
        StringRequest productsRequest = new StringRequest(urlString, new ProductsResponseListener(this), new ErrorLogCallback());
        this.requestQueue.add(productsRequest);
    }

    /**
     * Shares an HTML invite built here rather than by buildInviteContent, with a home-page anchor
     * in place of the pricing link, and starts it from the application context.
     */
    public final void shareInviteHtml() {
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/html");
        sendIntent.addFlags(268435456);
        sendIntent.putExtra("android.intent.extra.SUBJECT", "Join me on Line2!");
        sendIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml("I just got a new Line2 number: " + PhoneNumber.formatNumber(this.activeLine.getAccountNumber()) + ". If you get one too, we can talk and text for free. <a href=\"https://www.product.example/\">www.product.example</a>"));
        Line2App.getInstance().startActivity(sendIntent);
    }

    /**
     * When the active plan does not include SMS, the text goes to the system SMS app through an
     * empty sms: URI. When it does, the in-app ComposeMessageActivity opens with the text as its
     * message body.
     */
    public final void sendInviteText(Context context) {
        String text = "I just got a new Line2 number: " + PhoneNumber.formatNumber(this.activeLine.getAccountNumber()) + ". If you get one too, we can talk and text for free. " +
                "www.product.example";
        if (!this.activeLine.getPlan().includesSms) {
            Intent sendIntent = new Intent("android.intent.action.VIEW");
            sendIntent.addFlags(268435456);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", text);
            Line2App.getInstance().startActivity(sendIntent);
            return;
        }
        Intent composeIntent = new Intent(context, ComposeMessageActivity.class);
        composeIntent.putExtra(IntentExtras.EXTRA_MESSAGE_BODY, text);
        context.startActivity(composeIntent);
    }

    /**
     * With keepDevice false, this wipes every stored per-account preference, the stored number
     * list, the last dialed number and the logged-on-elsewhere flag, and hands a background task a
     * copy of the numbers. In both modes it drops pending serial work, logs out each Account with
     * the same flag and cancels four notification IDs. The numbers list, the lines map and
     * activeLine are left untouched here.
     */
    public final void clearNumbers(boolean keepDevice) {
        if (!keepDevice) {
            AppPreferences appPrefs = AppPreferences.getInstance();
            Iterator it = getInstance().numbers.iterator();
            while (it.hasNext()) {
                String account = (String) it.next();
                appPrefs.removeAccount(account);
            }
            AppPreferences.getInstance().clearAccountNumbers();
            AppPreferences.getInstance().setLastDialedNumber(null);
            AppPreferences.getInstance().clearLoggedOnElsewhere();
            Line2App.postToBackground(new ComposeAttachmentTask(this, new ArrayList(this.numbers), 1));
        }
        SerialWorkerThread.clearQueue();

        // Logs out from an array snapshot of the map values, so the loop does not iterate the live
        // map while logout runs.
        Account[] lineAccounts = this.lines.values().toArray(new Account[this.lines.values().size()]);
        for (int i = 0; i < lineAccounts.length; i++) {
            lineAccounts[i].logout(keepDevice);
        }
        NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(2);
        notificationManager.cancel(6);
        notificationManager.cancel(5);
        notificationManager.cancel(4);
    }

    /**
     * Unregisters the Account from the bus, then removes the number from the list, the stored
     * preferences and the map. It also queues background cleanup and posts AllAccountsChangedEvent
     * before deciding on a new active line.
     */
    public final void removeNumber(String number) {
        if (number == null) return;
        Account account = getLineByNumber(number);
        if (account != null) {
            Line2App.unregisterEvent(account);
        }
        this.numbers.remove(number);
        Line2App.postToBackground(new BackgroundTask(this, number, 1));
        AppPreferences.getInstance().removeAccount(number);
        this.lines.remove(number);
        Line2App.postEvent(new AllAccountsChangedEvent());
        // The map entry is already gone here, but activeLine still holds the removed Account, so
        // its number still matches when the removed line was the active one.
        boolean removed = number.equals(this.activeLine.getAccountNumber());
        if (removed) {
            if (this.numbers.size() > 0) {
                // The first remaining number becomes active. setActiveNumber posts
                // ActiveAccountChangedEvent itself and the line below posts it again, so listeners
                // receive it twice on this path.
                setActiveNumber((String) this.numbers.get(0));
            } else {
                this.activeLine = new Account(null);
                // When the last line is removed and colorId is 1, the platform is also reset to
                // Line2UP.
                if (getInstance().colorId == 1) {
                    getInstance().setPlatform2(PlatformConfig.Line2UP);
                }
                AppPreferences.getInstance().setActiveAccountNumber(null);
            }
            Line2App.postEvent(new ActiveAccountChangedEvent());
        }
    }

    /**
     * Addresses a mailto SENDTO intent to all the given emails, with the invite title as subject
     * and its HTML as body. Request code 1 here and 2 in inviteBySms tell the two results apart,
     * and the back press and toast follow the same rule as there.
     */
    public static void inviteByEmail(Activity fragment, ArrayList<String> emails) {
        InviteContent invite = buildInviteContent();
        Intent sendIntent = new Intent("android.intent.action.SENDTO");
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.addCategory("android.intent.category.DEFAULT");
        sendIntent.addFlags(268435456);
        sendIntent.putExtra("android.intent.extra.SUBJECT", (String) invite.getTitle());
        sendIntent.putExtra("android.intent.extra.TEXT", (CharSequence) invite.getHtml());
        try {
            sendIntent.putExtra("android.intent.extra.EMAIL", (String[]) emails.toArray(new String[emails.size()]));
            sendIntent.putExtra("android.intent.extra.SUBJECT", (String) invite.getTitle());
            sendIntent.putExtra("android.intent.extra.TEXT", (CharSequence) invite.getHtml());
            fragment.startActivityForResult(sendIntent, 1);
            fragment.onBackPressed();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareInviteText(FragmentActivity context) {
        InviteContent invite = buildInviteContent();
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.SUBJECT", (String) invite.getTitle());
        sendIntent.putExtra("android.intent.extra.TEXT", (String) invite.getText());
        // The plain text goes into both the standard text extra and sms_body, so apps reading
        // either one receive it.
        sendIntent.putExtra("sms_body", (String) invite.getText());
        sendIntent.addFlags(268435456);
        context.startActivity(sendIntent);
    }

    /**
     * Creates the manager lazily under the class lock and registers it on the event bus once,
     * right after construction, so dataChangedOnServer receives events only from then on. The
     * synchronized method and the inner block take the same lock.
     */
    public static synchronized NumberManager getInstance() {
        NumberManager numberManager;
        synchronized (NumberManager.class) {
            if (instance == null) {
                instance = new NumberManager();
                Line2App.registerEvent(instance);
            }
            numberManager = instance;
        }
        return numberManager;
    }

    /**
     * Passes the filter as a serializable INVITATION_TYPE extra and starts
     * ContactSelectionActivity from the application context rather than from the given activity.
     */
    public static void openContactSelection(FragmentActivity context, NotificationChannel2 contactFilter) {
        Intent intent = new Intent(context, ContactSelectionActivity.class);
        intent.addFlags(268435456);
        Bundle b = new Bundle();
        b.putSerializable("INVITATION_TYPE", contactFilter);
        intent.putExtras(b);
        Line2App.getInstance().startActivity(intent);
    }

    /**
     * Changes and saves the active line like setActiveNumber, but starts no analytics session and
     * posts no ActiveAccountChangedEvent, so nothing else is told of the switch. Unknown numbers
     * are ignored.
     */
    public final void switchActiveNumber(String number) {
        FileLogger.logWarning("Line2.setActiveNumber() - " + number);
        if (!this.lines.containsKey(number)) return;
            this.activeLine = (Account) this.lines.get(number);
            AppPreferences.getInstance().setActiveAccountNumber(number);
    }

    /**
     * Stores the new brand and then calls clearNumbers(false), so every account is logged out and
     * its stored data removed before ColorChangedEvent is posted.
     */
    public final void setColor(String color) {
        this.colorId = BrandCodes.fromName(color);
        AppPreferences.getInstance().setBrand(color);
        clearNumbers(false);
        Line2App.postEvent(new ColorChangedEvent());
    }

    public final void setDebugLogging(boolean on) {
        this.debugLogging = on;
        AppPreferences.getInstance().setLaxLoggingOn(on);
    }

    /**
     * Replaces the config object and stores the enum name, which the constructor matches on the
     * next start.
     */
    public final void setPlatform2(PlatformConfig platformName) {
        FileLogger.logWarning("setPlatform() - platformName: " + platformName);
        this.platform = new AppConfig(platformName);
        AppPreferences.getInstance().setPlatformName(platformName.name());
    }

    /**
     * The Account is mapped under the given number only if that Account is not already a value in
     * the map. The number is appended to the list and the database only when it is new. Neither
     * step makes the line active.
     */
    public final void addNumber(Account account, String accountNumber) {
        if (!this.lines.containsValue(account)) {
            this.lines.put(accountNumber, account);
        }
        if (!this.numbers.contains(accountNumber)) {
            this.numbers.add(accountNumber);
            CommDatabase.getInstance().addAccount(accountNumber);
        }
    }

    public final Account getLineByNumber(String accountNumber) {
        return (Account) this.lines.get(accountNumber);
    }

    public final Account getActiveLine() {
        return this.activeLine;
    }

    public final ArrayList<String> getNumbers() {
        return this.numbers;
    }

    /**
     * Wraps each number in a new PhoneNumber, keeping the list order.
     */
    public final ArrayList<PhoneNumber> getLineList() {
        ArrayList<PhoneNumber> ret = new ArrayList();
        Iterator it = this.numbers.iterator();
        while (it.hasNext()) {
            ret.add(new PhoneNumber((String) it.next()));
        }
        return ret;
    }

    public final Account getCurrentLine() {
        return this.activeLine;
    }

    public final String getActiveNumber() {
        return this.activeLine.getAccountNumber();
    }

    public final CallAudioManager getAudioHelper() {
        return this.audioHelper;
    }

    public final int getColorId() {
        return this.colorId;
    }

    /**
     * Prefers the active line's product config. With no active line or no product, it loads the
     * stored config for the brand name that colorId maps back to.
     */
    public final BrandConfig getThemeOrDefault() {
        if (this.activeLine == null || this.activeLine.getProduct() == null) {
            return AppPreferences.loadBrandConfig(BrandCodes.toName(this.colorId));
        }
        return this.activeLine.getProduct();
    }

    /**
     * Returns the funnel URL for the device type: 1 production, 2 staging, any other value
     * development.
     */
    public final String getPlatformTitle() {
        switch (DeviceInfo.getDeviceType() - 1) {
            case 0:
                return this.platform.funnelUrl;
            case 1:
                return this.platform.funnelUrlStage;
            default:
                return this.platform.funnelUrlDev;
        }
    }

    public final AppConfig getPlatform() {
        return this.platform;
    }

    /**
     * Returns the update-management URL, chosen by device type the same way as getPlatformTitle.
     */
    public final String getPlatformDescription() {
        switch (DeviceInfo.getDeviceType() - 1) {
            case 0:
                return this.platform.updateManagementUrlProd;
            case 1:
                return this.platform.updateManagementUrlStage;
            default:
                return this.platform.updateManagementUrlDev;
        }
    }

    public final boolean isDebugLogging() {
        return this.debugLogging;
    }

    public final Account getAccount() {
        return this.activeLine;
    }

    public final Account getAccount(String accountNumber) {
        return getLineByNumber(accountNumber);
    }

    public final Account getCurrentAccount() {
        return this.activeLine;
    }

    public final Account getActiveAccount() {
        return this.activeLine;
    }

    public final Account getSubscription() {
        return this.activeLine;
    }

    public final BrandConfig getTheme() {
        return getThemeOrDefault();
    }

    public final BrandConfig getColorTheme() {
        return getThemeOrDefault();
    }

    public final BrandConfig getBranding() {
        return getThemeOrDefault();
    }

    public final BrandConfig getSettings() {
        return getThemeOrDefault();
    }

    public final AppConfig getConfig() {
        return this.platform;
    }

    public final AppConfig getPlatformConfig() {
        return this.platform;
    }

    public final AppConfig getAccountSettings() {
        return this.platform;
    }

    public final AppConfig getFeatures() {
        return this.platform;
    }

    public final ArrayList<String> getAccountNumbers() {
        return this.numbers;
    }

    public final ArrayList<String> getAccounts() {
        return this.numbers;
    }

    /**
     * Returns the Accounts in the order of numbers; a number with no map entry contributes null.
     */
    public final ArrayList<Account> getLines() {
        ArrayList<Account> ret = new ArrayList();
        for (String number : this.numbers) {
            ret.add(this.lines.get(number));
        }
        return ret;
    }

    public final String getUserId() {
        return getActiveNumber();
    }

    public final String getAccountNumber() {
        return getActiveNumber();
    }

    public final String getCurrentAccountNumber() {
        return getActiveNumber();
    }

    public final String getActiveAccountNumber() {
        return getActiveNumber();
    }

    public final void setActiveAccount(String number) {
        setActiveNumber(number);
    }

    public final int getAppVariant() {
        return this.colorId;
    }

    public final CallAudioManager getAudioManager() {
        return this.audioHelper;
    }

    public final SignUpInfo getSignUpInfo() {
        return this.signUpInfo;
    }

    public final SignUpInfo getSignupInfo() {
        return this.signUpInfo;
    }

    /**
     * A purchasable plan as the products request lists it; discounts the server leaves out are NaN.
     */
    public static final class Product implements Parcelable {
        public static final Parcelable.Creator CREATOR = new ProductCreator();
        public String sku;
        public String title;
        public String benefits;
        public String imageUrl;
        public String thumbUrl;
        public String currencySymbol;
        public String currencyCode;
        public double price;
        public double discountAmount;
        public double discountPercent;
        public BillingPeriod billingPeriod = BillingPeriod.Unknown;

        /**
         * Missing string keys become empty strings through optString. A missing billingPeriod is
         * read as -1, which leaves Unknown unless some period uses that code.
         */
        public Product(JSONObject json) {
            this.sku = json.optString("sku");
            this.title = json.optString("title");
            this.benefits = json.optString("benefits");
            this.imageUrl = json.optString("imageUrl");
            this.thumbUrl = json.optString("thumbUrl");
            this.currencySymbol = json.optString("currencySymbol");
            this.currencyCode = json.optString("currencyCode");
            this.price = json.optDouble("price");
            this.discountAmount = json.optDouble("discountAmount");
            this.discountPercent = json.optDouble("discountPercent");
            setBillingPeriod(json.optInt("billingPeriod", -1));
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so any change to one must
         * be mirrored in the other.
         */
        Product(Parcel in) {
            this.sku = in.readString();
            this.title = in.readString();
            this.benefits = in.readString();
            this.imageUrl = in.readString();
            this.thumbUrl = in.readString();
            this.currencySymbol = in.readString();
            this.currencyCode = in.readString();
            this.price = in.readDouble();
            this.discountAmount = in.readDouble();
            this.discountPercent = in.readDouble();
            setBillingPeriod(in.readInt());
        }

        /**
         * Scans every period and keeps the last one whose code matches. With no match the field
         * keeps its prior value, which is Unknown when called from a constructor.
         */
        private void setBillingPeriod(int code) {
            for (BillingPeriod period : BillingPeriod.values()) {
                if (period.code == code) {
                    this.billingPeriod = period;
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.sku);
            out.writeString(this.title);
            out.writeString(this.benefits);
            out.writeString(this.imageUrl);
            out.writeString(this.thumbUrl);
            out.writeString(this.currencySymbol);
            out.writeString(this.currencyCode);
            out.writeDouble(this.price);
            out.writeDouble(this.discountAmount);
            out.writeDouble(this.discountPercent);
            // Writes the period's code rather than the enum itself, and setBillingPeriod maps it
            // back when the Parcel is read.
            out.writeInt(this.billingPeriod.code);
        }
    }
}
