package app.api;

import android.os.Build;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.telephone.CallDetails;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.FileLogger;

import app.database.AppConfig;
import app.database.AppPreferences;
import app.push.AccessTokenManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds LAX API requests for a single account.
 */
public final class AccountApi {
    /** For requesting and validating access tokens. */
    private AccessTokenManager tokenStore;

    /** The id of the application on which we're working. */
    private final int appId;

    /** The account number we're using. */
    protected final String accountNumber;

    /** The application configuration (set by app code) used when creating requests. */
    private AppConfig listener = null;

    /** True if the functions in this instance are active, false otherwise. */
    private boolean active = true;

    /**
     * Listeners are held weakly, so a listener that nothing else references drops out of this map
     * once it is garbage collected; the Integer value carries no meaning.
     */
    private WeakHashMap<ApiCallbacks, Integer> listeners = new WeakHashMap<>();

    /**
     * Set the application configuration for this API.
     */
    public final void setListener(AppConfig listener) {
        this.listener = listener;
    }

    /**
     * Get a list of the class instances that have registered to be notified when events
     * from this API happen.
     *
     * @return A set containing class instances that want to know about this class' events.
     */
    protected final synchronized Set<ApiCallbacks> getListeners() {
        // Returns the live key set of the current map; addListener swaps in a new map rather than
        // mutating this one, so a caller iterating the returned set never sees it change under it.
        return listeners.keySet();
    }

    /**
     * Register an object to be notified of events from this API.
     *
     * @param api A class that is interested.
     */
    public final synchronized void addListener(NoOpListener api) {
        // Copy-on-write: the new listener goes into a fresh copy and only then replaces the field,
        // so sets already handed out by getListeners stay unchanged.
        WeakHashMap<ApiCallbacks, Integer> map = new WeakHashMap<>(listeners);
        // Adding the same listener again only overwrites its entry, so duplicates are never
        // registered twice.
        map.put(api, 1);
        listeners = map;
    }

    /**
     * Initialize the object for the specified account.
     *
     * @param appId Application Id.
     * @param accountNumber The account number whose access token this object uses.
     */
    public AccountApi(int appId, String accountNumber) {
        this.appId = appId;
        this.accountNumber = accountNumber;

        // The token store is bound to this account number and keeps a reference back to this API
        // instance.
        tokenStore = new AccessTokenManager(accountNumber, this);
    }

    /**
     * Common parameters shared by most requests. Throws NullPointerException if setListener has
     * not been called yet, because the API key is read from the config.
     */
    private HashMap baseParams() {
        HashMap params = new HashMap();
        params.put("apiKey", listener.servicesLaxApiKey);
        params.put("apiVersion", NumberManager.getInstance().getPlatform().servicesLaxApiVersion);
        params.put("accountNumber", accountNumber);

        // The access token is only added when it is non-empty, so a request built before login
        // goes out without an accessToken key at all.
        String at = getAccessToken();
        if (at != null && at.length() != 0) {
            params.put("accessToken", at);
        }

        return params;
    }

    /**
     * Get the application configuration this object uses to create its requests.
     *
     * @return The AppConfig that was set with setListener. May be null if it hasn't been set yet.
     */
    public final AppConfig getListener() {
        return listener;
    }

    /**
     * Get the list of available products.
     *
     * @return A LaxRequest pre-populated with the required web api for fetching the products.
     */
    public final LaxRequest getProducts() {
        LaxMethod method = LaxMethod.GetProducts;
        HashMap params = baseParams();

        return new LaxRequest(method, this, params);
    }

    /**
     * Call the getTranscriptionById API call.
     *
     * @param messageId The ID of the transcription you want to get
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getTranscriptionById(long messageId) {
        LaxMethod method = LaxMethod.GetTranscriptionById;
        HashMap params = baseParams();

        params.put("transcriptionId", messageId);

        return new LaxRequest(method, this, params);
    }

    /**
     * Fetch the user info for this account.
     *
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getUserInfo() {
        return new LaxRequest(LaxMethod.GetUserInfo, this, baseParams());
    }

    /**
     * Get the voicemail records that the server has.
     *
     * @param maxRecords Maximum number of records to get
     * @param sinceDate Return voicemail records after this time
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getVoicemailRecords(int maxRecords, long sinceDate) {
        LaxMethod method = LaxMethod.GetVoicemailRecords;
        HashMap params = baseParams();

        params.put("sinceDate", sinceDate);
        if (maxRecords > 0) {
            params.put("page", 0);
            params.put("pageSize", maxRecords);
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Set call through for each of the numbers known to the NumberManager.
     *
     * @param ctnEnabled The call through number to which we want to forward dialed lines.
     * @param callThroughEnabled True to enable call through, false to disable it.
     * @return A LaxRequest pre-populated with the required web api for setting call through.
     */
    public final LaxRequest setCallThroughBatch(String ctnEnabled, boolean callThroughEnabled) {
        LaxMethod method = LaxMethod.SetCallThroughBatch;
        HashMap params = baseParams();

        try {
            JSONArray ctArray = new JSONArray();
            for (String number : NumberManager.getInstance().getNumbers()) {
                // A new token manager is created for every number, but every one is built from
                // this object's accountNumber, so each entry carries the same account's token.
                AccessTokenManager tokenStore = new AccessTokenManager(accountNumber, this);

                JSONObject ctData = new JSONObject();
                ctData.put("accessToken", tokenStore.getAccessToken());
                ctData.put("active", callThroughEnabled ? "enabled" : "disabled");
                // The device id is the device key joined to the line number, e.g. key "K" and
                // number "5551234" give "K:5551234", so each number has its own call-through
                // entry.
                ctData.put("deviceId", AppKeyProvider.getAndroidId(Line2App.getInstance()) + ":" + number);
                ctData.put("callThroughNumber", ctnEnabled);
                ctArray.put(ctData);
            }
            params.put("callThroughRequests", ctArray);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Call the setpsntoken API method.
     *
     * @param token The push notification token to store on the server.
     * @param active The activation state sent for the token.
     * @return A LaxRequest pre-populated with the required web api for setting the token on the web.
     */
    public final LaxRequest setPsnToken(String token, String active) {
        LaxMethod method = LaxMethod.SetPsnToken;
        // This request builds its own parameters instead of calling baseParams, so accessToken is
        // always present here, even when it is null or empty.
        HashMap params = new HashMap();
        params.put("apiKey", listener.servicesLaxApiKey);
        params.put("apiVersion", NumberManager.getInstance().getPlatform().servicesLaxApiVersion);
        params.put("accountNumber", accountNumber);
        params.put("accessToken", new AccessTokenManager(accountNumber, this).getAccessToken());
        params.put("platform", "android");
        params.put("notificationToken", token);
        params.put("active", active);

        return new LaxRequest(method, this, params);
    }

    /**
     * Delete the specified call records from the server. The records are only sent when the
     * list is neither null nor empty.
     *
     * @param records List of call records to delete
     * @return A LaxRequest pre-populated with the required web api for deleting from the server.
     */
    public final LaxRequest deleteCallRecords(List records) {
        LaxMethod method = LaxMethod.DeleteCallRecords;
        HashMap params = baseParams();

        // A null or empty list sends the request with no records key instead of failing.
        if (records != null && !records.isEmpty()) {
            JSONArray recArray = new JSONArray(records);
            params.put("records", recArray);
        }

        // The token is sent a second time under the "token" key, next to any accessToken that
        // baseParams added.
        AccessTokenManager tokenStore = new AccessTokenManager(accountNumber, this);
        params.put("token", tokenStore.getAccessToken());

        return new LaxRequest(method, this, params);
    }

    /**
     * Mark this API instance as active.
     */
    public final void enable() {
        active = true;
    }

    /**
     * Call the addcalldevice API method.
     *
     * @return A LaxRequest pre-populated with the required web api for adding a call device to the web.
     */
    public final LaxRequest addCallDevice(String callID, int rating, int volume, boolean isWiFi, String osVer, boolean isAecDevice, String nameDevice, String appVer, String sdkVer, String settingUnique, int callbarHigh, int callbarLow, float callbarAvg, int echoSDK, int sampleSDK) {
        LaxMethod method = LaxMethod.AddCallDevice;
        HashMap params = baseParams();

        params.put("callID", callID);
        params.put("rating", rating);

        params.put("volume", volume);
        params.put("isWifi", isWiFi);
        // The OS field is a fixed numeric code, and encodeSDK and aecSDK are always sent as -1
        // whatever the arguments are.
        params.put("os", 3);
        params.put("osVer", osVer);
        params.put("isAecDevice", isAecDevice);
        params.put("nameDevice", nameDevice);
        params.put("appVer", appVer);
        params.put("sdkVer", sdkVer);
        params.put("settingUnique", settingUnique);
        params.put("callbarHigh", callbarHigh);
        params.put("callbarLow", callbarLow);
        params.put("callbarAvg", callbarAvg);
        params.put("encodeSDK", -1);
        params.put("aecSDK", -1);
        params.put("echoSDK", echoSDK);
        params.put("sampleSDK", sampleSDK);


        return new LaxRequest(method, this, params);
    }

    /**
     * Call the addcalltimestamp API method.
     *
     * @param callDetails details about call
     * @return A LaxRequest pre-populated with the required web api for adding a timestamp details to account.
     */
    public final LaxRequest addCallTimestamp(CallDetails callDetails) {
        LaxMethod method = LaxMethod.AddCallTimestamp;
        HashMap params = baseParams();

        // The timestamp fields are filled from CallDetails text getters whose names differ from
        // the keys; the keys are what the server receives.
        params.put("pmTimeStamp", callDetails.getNumberText());
        params.put("sfoTimeStamp", callDetails.getNameText());
        params.put("clientRcvdPsnTimeStamp", callDetails.getAddressText());
        params.put("connectToPmTimeStamp", callDetails.getLabelText());
        params.put("status", callDetails.getKind());
        params.put("version", "2.0");
        params.put("deviceOs", "Android");
        params.put("appVersion", Line2App.getInstance().getAppVersion());
        params.put("deviceType", Build.MANUFACTURER + " " + Build.MODEL);


        return new LaxRequest(method, this, params);
    }

    /**
     * Call the block API method.
     *
     * @param telephoneNumber number
     * @param status true to block the number, false otherwise
     * @return A LaxRequest pre-populated with the required web api for blocking a number.
     */
    public final LaxRequest blockNumber(String telephoneNumber, boolean status) {
        LaxMethod method = LaxMethod.BlockNumber;
        HashMap params = baseParams();

        params.put("number", telephoneNumber);
        params.put("isBlocked", status);

        return new LaxRequest(method, this, params);
    }

    /**
     * Mark a single voicemail as old.
     *
     * @param voicemailId Id of the voicemail to modify.
     * @return A LaxRequest pre-populated with the required web api for marking the voicemail old.
     */
    public final LaxRequest setVoicemailOld(long voicemailId) {
        // Zero and negative ids are rejected before any parameters are built.
        if (!(voicemailId > 0)) {
            throw new IllegalArgumentException(voicemailId + " is not a valid voicemail id");
        }

        HashMap params = baseParams();
        params.put("voicemailId", voicemailId);

        return new LaxRequest(LaxMethod.SetVoicemailOld, this, params);

    }

    /**
     * Call the upgradeAccount API method.
     *
     * @param accessToken The access token sent with the request
     * @param accountNumber is number for plan upgrade
     * @param orderId The Google order id
     * @param purchaseToken The Google purchase token
     * @param productId The purchased product id
     * @return A LaxRequest pre-populated with the required web api for upgrade account plan.
     */
    public final LaxRequest upgradeAccountWithReceipt(String accessToken, String accountNumber, String orderId, String purchaseToken, String productId) {
        // Uses the accountNumber and accessToken passed in, not this instance's fields, so the
        // upgrade can target another account.
        LaxMethod method = LaxMethod.UpgradeAccount;
        HashMap params = new HashMap();
        params.put("apiKey", listener.servicesLaxApiKey);
        params.put("accessToken", accessToken);
        params.put("apiVersion", NumberManager.getInstance().getPlatform().servicesLaxApiVersion);
        params.put("accountNumber", accountNumber);
        params.put("storeType", "google");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("token", purchaseToken);
            jsonObject.put("packageName", Line2App.getInstance().getPackageName());
            jsonObject.put("productId", productId);
        } catch (JSONException e) {
            FileLogger.logThrowable("Error creating receipt object for upgradeAccount()...", e);
        }

        params.put("googleReceipt", jsonObject);

        return new LaxRequest(method, this, params);
    }

    /**
     * Remove the specified forwarding rules.
     *
     * @param ruleList The list of rule IDs to delete.
     * @return A LaxRequest pre-populated with the required web api for deleting forwarding rules.
     */
    public final LaxRequest deleteForwardingRules(List<String> ruleList) {
        // Unlike deleteCallRecords, an empty or null list is an error here.
        if (ruleList == null || ruleList.isEmpty()) {
            throw new IllegalArgumentException("Must provide a non-empty list of rules");
        }

        HashMap params = baseParams();
        params.put("forwardingRuleIds", new JSONArray(ruleList));

        return new LaxRequest(LaxMethod.DeleteForwardingRules, this, params);
    }

    /**
     * Log off this account.
     *
     * @param pushNoteToken The push note token associated with this device.
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest logoffUser(String pushNoteToken) {
        LaxMethod method = LaxMethod.LogoffUser;
        // Built by hand, so accessToken is always included even when it is empty.
        HashMap params = new HashMap();

        params.put("apiKey", listener.servicesLaxApiKey);
        params.put("apiVersion", NumberManager.getInstance().getPlatform().servicesLaxApiVersion);
        params.put("accountNumber", accountNumber);

        params.put("accessToken", getAccessToken());
        params.put("platform", "android");
        params.put("notificationToken", pushNoteToken);

        return new LaxRequest(method, this, params);
    }

    /**
     * Provision E911 for the address information provided
     *
     * @param accountNumber  A telephone number associated with this account.
     * @param name           The name of the caller
     * @param number         The caller's street number
     * @param street         The caller's street name
     * @param location       Additional address location, e.g., apartment name or number (optional)
     * @param city           Name of city
     * @param state          Name of state
     * @param postalCode     The postal code (zip code)
     * @return A LaxRequest that can either be used to block thread and execute synchronously, or executed asynchronously.
     */
    public final LaxRequest provisionE911(String accountNumber, String name, String number, String street, String location, String city, String state, String postalCode) {
        LaxMethod method = LaxMethod.ProvisionE911;
        HashMap params = baseParams();

        // Overwrites the instance account number that baseParams set with the number passed in.
        params.put("accountNumber", accountNumber);
        params.put("name", name);
        params.put("number", number);
        params.put("street", street);
        params.put("location", location);
        params.put("city", city);
        params.put("state", state);
        params.put("postalCode", postalCode);

        return new LaxRequest(method, this, params);
    }

    /**
     * Send an SMS/MMS message or multiple messages using the same message and attachment (if needed) but multiple
     * destination numbers
     *
     * @param message text to send. Can be null if an attachment is sent
     * @param toList  A List of one or more destination phone numbers
     * @param content Attachment content. Can be null.
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest sendMessage(String message, List toList, String content, String filename, String mimetype) {
        // At least one of text or attachment is required; an attachment also needs a filename and
        // a mimetype.
        if( message == null && content == null ) {
            throw new NullPointerException("text and attachment can't both be null. Must provide one.");
        }
        if( content != null && (filename == null || mimetype == null) ) {
            throw new IllegalArgumentException("fileName and mimeType can't be null when sending an attachment");
        }
        if( toList == null ) {
            throw new NullPointerException("Must provide a list of one or more 'to' numbers");
        }
        if( toList.isEmpty() ) {
            throw new IllegalArgumentException("Must provide at least one 'to' number for sending");
        }

        LaxMethod method = LaxMethod.SendMessage;
        HashMap params = baseParams();
        params.put("to", new JSONArray(toList));
        if( message != null ) {
            params.put("message", message);
        }
        if( content != null ) {
            params.put("attachment", content);
            params.put("filename", filename);
            params.put("mimetype", mimetype);
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Set the access token that will be used by routines in this object thereafter.
     *
     * @param accessToken The new access token that we want the system to store and use.
     * @param expireTime The new expiration time.
     */
    public final void storeToken(String accessToken, String expireTime) {
        // Changes the token that every request built afterwards will use.
        tokenStore.saveToken(accessToken, expireTime);
    }

    /**
     * Set call handling overview options. Options left null are not sent.
     *
     * @param enableRingSoftphone Sent as ringSoftphone
     * @param enableForwarding Sent as forwarding
     * @param enableDaytimeScreening Sent as daytimeScreening
     * @return A LaxRequest that can be used to thread_block and execute synchronously, or executed asynchronously.
     */
    public final LaxRequest setCallHandlingOverview(Boolean enableRingSoftphone, Boolean enableForwarding,
                                                    Boolean enableDaytimeScreening) {
        LaxMethod method = LaxMethod.SetCallHandlingOverview;
        HashMap params = baseParams();

        // Null arguments leave that setting out, so the server only changes the settings that were
        // supplied.
        if( enableRingSoftphone != null ) {
            params.put("ringSoftphone", enableRingSoftphone);
        }
        if( enableForwarding != null ) {
            params.put("forwarding", enableForwarding);
        }
        if( enableDaytimeScreening != null ) {
            params.put("daytimeScreening", enableDaytimeScreening);
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Set call screening settings from the app.
     *
     * @param methodParams params for updating some call screening rule.
     * @return A LaxRequest that can be used to thread_block and execute synchronously, or executed asynchronously.
     */
    public final LaxRequest setCallScreeningSettings(Map<String, Object> methodParams) {
        // Null or empty input throws NullPointerException even when the map is only empty.
        if( methodParams == null || methodParams.isEmpty() ) {
            throw new NullPointerException("Must provide a screening rule to set");
        }

        LaxMethod method = LaxMethod.SetCallScreeningSettings;
        HashMap params = baseParams();

        JSONObject jsonObjectSettings = new JSONObject();
        JSONArray jsonArrayDaytimeRules = new JSONArray();
        // The given parameters become the only element of daytimeRules.
        jsonArrayDaytimeRules.put(new JSONObject(methodParams));
        try {
            jsonObjectSettings.put("daytimeRules", jsonArrayDaytimeRules);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("settings", jsonObjectSettings);

        return new LaxRequest(method, this, params);
    }

    /**
     * Set the do not disturb setting.
     *
     * @param enabled true if "do not disturb" is turned on, false otherwise
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest setDoNotDisturb(Boolean enabled) {
        LaxMethod method = LaxMethod.SetDoNotDisturb;
        HashMap params = baseParams();

        if( enabled != null ) {
            params.put("enabled", enabled);
        }
        return new LaxRequest(method, this, params);
    }

    /**
     * Set one or more account properties.
     *
     * @param accountProps Map of account properties and value strings to set.
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest setAccountProperties(HashMap accountProps) {
        // Throws NullPointerException if accountProps is null, since there is no null check.
        if( accountProps.isEmpty() ) {
            throw new IllegalArgumentException("You need to specify at least one account property");
        }

        LaxMethod method = LaxMethod.SetAccountProperties;
        HashMap params = baseParams();
        JSONObject jObjProps = new JSONObject(accountProps);
        params.put("accountProperties", jObjProps);

        return new LaxRequest(method, this, params);
    }

    /**
     * Set forwarding settings to a single forwarding number.
     *
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest setForwardingSettings(long verifyId, String forwardingNumber, String forwardingRuleId) {
        if( forwardingNumber == null || forwardingNumber.length() == 0 ) {
            throw new IllegalArgumentException("Must specify a telephone number for forwarding");
        }

        LaxMethod method = LaxMethod.SetForwardingSettings;
        HashMap params = baseParams();

        JSONArray jsonForwardingNumbers = new JSONArray();
        JSONObject forwardingRule = new JSONObject();

        try {
            forwardingRule.put("number", forwardingNumber);
            forwardingRule.put("enabled", true);
            // A rule id is only sent when it is non-empty, and verifyId only when it is zero or
            // more, so a negative verifyId means "none".
            if( forwardingRuleId != null && forwardingRuleId.length() > 0 ) {
                forwardingRule.put("id", forwardingRuleId);
            }
            if( verifyId >= 0 ) {
                forwardingRule.put("verifyId", verifyId);
            }
            jsonForwardingNumbers.put(forwardingRule);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        params.put("forwardingNumbers", jsonForwardingNumbers);

        return new LaxRequest(method, this, params);
    }

    /**
     * Set the greetings
     *
     * @param customGreeting The greeting settings to send
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest setGreetings(Map<String, String> customGreeting) {
        LaxMethod method = LaxMethod.SetGreetings;
        HashMap params = baseParams();

        JSONArray jsonGreetings = new JSONArray();
        // The greeting map is wrapped as a single-element array; a null map is not checked here.
        jsonGreetings.put(new JSONObject(customGreeting));

        params.put("greetings", jsonGreetings);

        return new LaxRequest(method, this, params);
    }

    /**
     * @param lineColor lineColor
     * @param lineNickname lineNickname
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest setLineAttributes(String lineColor,
                                              String lineNickname) {
        LaxMethod method = LaxMethod.SetLineAttributes;
        HashMap params = baseParams();

        params.put("lineColor", lineColor);
        params.put("lineNickname", lineNickname);

        return new LaxRequest(method, this, params);
    }

    /**
     * Edit the user information at the server. No edits actually happen at the device.
     *
     * @param password The user's password
     * @param userInfo The user profile values to send.
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest setUserInfo(String password, Map userInfo) {
        if( userInfo == null || userInfo.isEmpty() ) {
            throw new IllegalArgumentException("Profile must not be null or empty");
        }

        LaxMethod method = LaxMethod.SetUserInfo;
        HashMap params = baseParams();
        JSONObject jObj = new JSONObject(userInfo);
        params.put("profile", jObj);
        params.put("password", password);
        // Replaces the accessToken set by baseParams, so the key is present here even when the
        // token is empty.
        params.put("accessToken", getAccessToken());

        return new LaxRequest(method, this, params);
    }

    /**
     * Call the setUserPassword API method.
     *
     * @return A LaxRequest pre-populated with the required web api for changing the password.
     */
    public final LaxRequest setUserPassword(String oldPassword, String newPassword, String lineTelephoneNumber) {
        if( oldPassword == null || oldPassword.length() == 0 ) {
            throw new IllegalArgumentException("Must provide the user's current password");
        }
        if( newPassword == null || newPassword.length() == 0 ) {
            throw new IllegalArgumentException("Must provide a new password");
        }

        LaxMethod method = LaxMethod.SetUserPassword;
        HashMap params = baseParams();
        params.put("password", oldPassword);
        params.put("newPassword", newPassword);
        params.put("lineTelephoneNumber", lineTelephoneNumber);
        params.put("accessToken", getAccessToken());

        return new LaxRequest(method, this, params);
    }

    /**
     * Validate the E911 address information provided
     *
     * @param accountNumber  A telephone number associated with this account.
     * @param name           The name of the caller
     * @param number         The caller's street number
     * @param street         The caller's street name
     * @param location       Additional address location, e.g., apartment name or number (optional)
     * @param city           Name of city
     * @param state          Name of state
     * @param postalCode     The postal code (zip code)
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest validateE911Address(String accountNumber, String name, String number, String street, String location, String city, String state, String postalCode) {
        LaxMethod method = LaxMethod.ValidateE911Address;
        HashMap params = baseParams();

        params.put("accountNumber", accountNumber);
        params.put("name", name);
        params.put("number", number);
        params.put("street", street);
        params.put("location", location);
        params.put("city", city);
        params.put("state", state);
        params.put("postalCode", postalCode);

        return new LaxRequest(method, this, params);
    }

    /**
     * Deletes the specified message IDs from the system
     *
     * @param messageIds The list of message IDs you want to delete.
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest deleteMessages(List<Long> messageIds) {
        if( messageIds == null ) {
            throw new NullPointerException("You must provide a List of message Ids");
        }
        if( messageIds.isEmpty() ) {
            throw new IllegalArgumentException("You need to provide at least one message id for deletion");
        }

        LaxMethod method = LaxMethod.DeleteMessages;
        HashMap params = baseParams();

        params.put("messageIds", new JSONArray(messageIds));

        return new LaxRequest(method, this, params);
    }

    /**
     * Call this to upgrade an account to a higher level of service using a receipt from Google Play
     *
     * @param accountType The account type you want to upgrade to.
     * @param plan The plan you want to switch to.
     * @param receipt The token returned from Google.
     * @param signature The order id returned from Google.
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest upgradeAccountWithToken(String accountType, String plan, String receipt, String signature, long verifyId) {
        // Only a null receipt is rejected; signature is sent as the receipt's orderId.
        if( receipt == null ) {
            throw new IllegalArgumentException("You must supply a valid Google purchase token");
        }

        LaxMethod method = LaxMethod.UpgradeAccount;
        HashMap params = baseParams();
        params.put("accountType", accountType);
        params.put("plan", plan);
        params.put("storeType", "google");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", receipt);
            jsonObject.put("orderId", signature);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        params.put("googleReceipt", jsonObject);
        // A negative verifyId leaves the key out.
        if( verifyId >= 0 ) {
            params.put("verifyId", verifyId);
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Call to delete one or more voicemails.
     *
     * @param voicemailIds A list of one or more voice mail ids.
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest deleteVoicemails(List<Long> voicemailIds) {
        LaxMethod method = LaxMethod.DeleteVoicemails;
        HashMap params = baseParams();

        if( voicemailIds != null && !voicemailIds.isEmpty() ) {
            params.put("voicemailIds", new JSONArray(voicemailIds));
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Info about account when there is no session.
     *
     * @param accessToken The access token to send with the request; omitted when null or empty.
     * @return A LaxRequest that can be used to validate an access token call synchronously or asynchronously.
     */
    public final LaxRequest getUserInfoWithToken(String accessToken) {
        LaxMethod method = LaxMethod.GetUserInfo;
        // Like baseParams, but uses the caller's token instead of the stored one.
        HashMap params = new HashMap();
        params.put("apiKey", listener.servicesLaxApiKey);
        params.put("apiVersion", NumberManager.getInstance().getPlatform().servicesLaxApiVersion);
        params.put("accountNumber", accountNumber);

        if( accessToken != null && accessToken.length() != 0 ) {
            params.put("accessToken", accessToken);
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Confirm a user number verification request by sending the received code.
     *
     * @param verifyId Verification ID received in the verifyRequest() response
     * @param registrationToken Registration token; omitted when null or empty
     * @param verifyCode    The code received for the verification
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest verifyConfirm(long verifyId, String registrationToken, String verifyCode) {
        LaxMethod method = LaxMethod.VerifyConfirm;
        HashMap params = baseParams();

        if( registrationToken != null && !registrationToken.isEmpty() ) {
            params.put("registrationToken", registrationToken);
        }
        params.put("verifyId", verifyId);
        params.put("verifyCode", verifyCode);

        return new LaxRequest(method, this, params);
    }

    /**
     * Get the user's profile
     *
     * @return A LaxRequest that can either be used to block thread and execute synchronously, or executed asynchronously.
     */
    public final LaxRequest getUserProfile() {
        LaxMethod method = LaxMethod.GetUserProfile;
        HashMap params = baseParams();

        return new LaxRequest(method, this, params);
    }

    /**
     * Send requests for verifying a telephone number.
     *
     * @param registrationToken Registration token; omitted when null or empty
     * @param deliveryTarget - The telephone number to verify
     * @param deliveryType - The type of delivery to use.
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest verifyRequest(String registrationToken, String deliveryTarget, String deliveryType) {
        LaxMethod method = LaxMethod.VerifyRequest;
        HashMap params = baseParams();

        if( registrationToken != null && !registrationToken.isEmpty() ) {
            params.put("registrationToken", registrationToken);
        }
        params.put("deliveryTarget", deliveryTarget);
        params.put("deliveryType", deliveryType);
        // Always false.
        params.put("deliveryForced", false);

        return new LaxRequest(method, this, params);
    }

    /**
     * Get account properties
     *
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getAccountProperties() {
        LaxMethod method = LaxMethod.GetAccountProperties;
        HashMap params = baseParams();
        return new LaxRequest(method, this, params);
    }

    /**
     * Get the billing service status
     *
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getBillingServiceStatus() {
        LaxMethod method = LaxMethod.GetBillingServiceStatus;
        HashMap params = baseParams();
        return new LaxRequest(method, this, params);
    }

    /**
     * Fetch a list of all the Blocked numbers
     *
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getBlockedNumbers() {
        LaxMethod method = LaxMethod.GetBlockedNumbers;
        HashMap params = baseParams();
        params.put("type", "Blocked");
        return new LaxRequest(method, this, params);
    }

    /**
     * Fetch the call handling overview.
     *
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getCallHandlingOverview() {
        LaxMethod method = LaxMethod.GetCallHandlingOverview;
        HashMap params = baseParams();

        return new LaxRequest(method, this, params);
   }

    /**
     * Get the call records that the server has.
     *
     * @param recordsToSkip Sent as the page parameter
     * @param maxRecords Maximum number of records to get; paging is only sent when positive
     * @param sinceDate Return call records after this time
     * @return A LaxRequest pre-populated with the required web api for getting call records from the server.
     */
    public final LaxRequest getCallRecords(int recordsToSkip, int maxRecords, long sinceDate) {
        LaxMethod method = LaxMethod.GetCallRecords;
        HashMap params = baseParams();

        params.put("sinceDate", sinceDate);
        if (maxRecords > 0) {
            params.put("page", recordsToSkip);
            params.put("pageSize", maxRecords);
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * This will get call screening settings from the server
     *
     * @return A LaxRequest that can either be used to block thread and execute synchronously or executed asynchronously.
     */
    public final LaxRequest getCallScreeningSettings() {
        LaxMethod method = LaxMethod.GetCallScreeningSettings;
        HashMap params = baseParams();

        return new LaxRequest(method, this, params);
    }

    /**
     * Call the getcallthrough API method.
     *
     * @param deviceId The ID of the device for which to fetch call through info.
     * @return A LaxRequest pre-populated with the required web api for fetching the call through number from the server.
     */
    public final LaxRequest getCallThrough(String deviceId) {
        LaxMethod method = LaxMethod.GetCallThrough;
        HashMap params = baseParams();
        params.put("deviceId", deviceId);

        return new LaxRequest(method, this, params);
    }

    /**
     * Get list of states/countries
     *
     * @param withNumbers Sent as showStatesWithoutTelephoneNumbers
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getCountriesAndStates(boolean withNumbers) {
        LaxMethod method = LaxMethod.GetCountriesAndStates;
        HashMap params = baseParams();

        // The boolean is sent unchanged under a key whose meaning reads as the opposite of the
        // parameter name.
        params.put("showStatesWithoutTelephoneNumbers", withNumbers);
        return new LaxRequest(method, this, params);
    }

    /**
     * Get the dial through number to call for the specified number.
     *
     * @param callToNumber The telephone number we want to call
     * @param callingFromNumber The telephone number we want to make our request from
     * @return A LaxRequest pre-populated with the required web api for fetching the dial through number from the server.
     */
    public final LaxRequest getDialThroughNumber(String callToNumber, String callingFromNumber) {
        if( callToNumber == null ) {
            throw new IllegalArgumentException("Must provide a telephone number to call");
        }
        if( callingFromNumber == null ) {
            throw new IllegalArgumentException("requestingNumber can't be null");
        }

        LaxMethod method = LaxMethod.GetDialThroughNumber;
        HashMap params = baseParams();

        params.put("number", callToNumber);
        params.put("requestingNumber", callingFromNumber);

        return new LaxRequest(method, this, params);
    }

    /**
     * Get the do not disturb setting.
     *
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getDoNotDisturb() {
        LaxMethod method = LaxMethod.GetDoNotDisturb;
        HashMap params = baseParams();

       return new LaxRequest(method, this, params);
    }

    /**
     * Get the E911 address for a given telephone number
     *
     * @param telephoneNumber  The number for which to get the E911 status.
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getE911Status(String telephoneNumber) {
        LaxMethod method = LaxMethod.GetE911Status;
        HashMap params = baseParams();

        // The number is sent as accountNumber, replacing this instance's account number.
        params.put("accountNumber", telephoneNumber);
        return new LaxRequest(method, this, params);
    }

    /**
     * Returns this object's application ID that was passed to the constructor.
     *
     * @return id passed to constructor
     */
    public final int getAppId() {
        return appId;
    }

    /**
     * Get forwarding settings
     *
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getForwardingSettings() {
        LaxMethod method = LaxMethod.GetForwardingSettings;
        HashMap params = baseParams();
        return new LaxRequest(method, this, params);
    }

    /**
     * Get the greetings for the current account
     *
     * @return A LaxRequest that can be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest getGreetings() {
        LaxMethod method = LaxMethod.GetGreetings;
        HashMap params = baseParams();
        return new LaxRequest(method, this, params);
    }

    /**
     * Gets messages from the server
     *
     * @param recordsToSkip Sent as the page parameter
     * @param maxRecords    Maximum number of records to load; paging is only sent when positive
     * @param lastMessageId The message ID the request is relative to
     * @return A LaxRequest that can either be used to thread_block and execute synchronously or executed asynchronously.
     */
    public final LaxRequest getMessages(int recordsToSkip, int maxRecords, long lastMessageId) {
        LaxMethod method = LaxMethod.GetMessages;
        HashMap params = baseParams();

        params.put("lastMessageId", lastMessageId);
        // Must match the MIME list sent at login.
        params.put("supportedMimeTypes", "text/plain,image/jpeg,image/gif,image/png,application/pdf,text/vcard,text/x-vcard,text/directory,text/calendar,application/ics,application/vnd.ms-excel,application/vnd.openxmlformats-officedocument.spreadsheetml.sheet,application/msword,application/vnd.openxmlformats-officedocument.wordprocessingml.document,application/vnd.ms-powerpoint,application/vnd.openxmlformats-officedocument.presentationml.presentation,audio/mpeg,audio/aac,audio/mp4,audio/mpeg4-generic,audio/m4a,audio/x-m4a,video/mp4");
        if( maxRecords > 0 ) {
            // Paging values are cast to long here, unlike getCallRecords, which sends them as
            // ints.
            params.put("page", (long) recordsToSkip);
            params.put("pageSize", (long) maxRecords);
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Returns true if the token store has an access token for this account. The server
     * might still have invalidated that token.
     *
     * @return True if a token can/should be used to fetch results, false otherwise.
     */
    public final boolean isSessionValid() {
        // Only checks for a locally stored token; the server may still reject it.
        return tokenStore.hasAccessToken();
    }

    /**
     * Get the status of the enabled/disabled state of this API object.
     *
     * @return True if the API is active, false if not.
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Log in with the stored password of this account
     *
     * @return A LaxRequest that can either be used to fetch the result synchronously or executed asynchronously.
     */
    public final LaxRequest loginUser() {
        LaxMethod method = LaxMethod.LoginUser;
        // Login builds its parameters without baseParams, because no token exists before login;
        // the stored password is sent instead.
        HashMap params = new HashMap();

        params.put("apiKey", listener.servicesLaxApiKey);
        params.put("apiVersion", NumberManager.getInstance().getPlatform().servicesLaxApiVersion);
        params.put("appVersion", Line2App.getInstance().getAppVersion());
        params.put("accountNumber", accountNumber);

        params.put("password", AppPreferences.getInstance().getAccountPassword(accountNumber));

        params.put("device", Build.MODEL);
        params.put("platform", "Android");

        params.put("supportedMimeTypes", "text/plain,image/jpeg,image/gif,image/png,application/pdf,text/vcard,text/x-vcard,text/directory,text/calendar,application/ics,application/vnd.ms-excel,application/vnd.openxmlformats-officedocument.spreadsheetml.sheet,application/msword,application/vnd.openxmlformats-officedocument.wordprocessingml.document,application/vnd.ms-powerpoint,application/vnd.openxmlformats-officedocument.presentationml.presentation,audio/mpeg,audio/aac,audio/mp4,audio/mpeg4-generic,audio/m4a,audio/x-m4a,video/mp4");

        int serviceProvider;
        // The color id is mapped to an account type, and each type picks a fixed serviceProvider
        // code. Other types send no serviceProvider key.
        int accountType = NumberManager.getInstance().getColorId();
        switch( accountType - 1 ) {
            case 0:
                serviceProvider = 300;
                params.put("serviceProvider", serviceProvider);
                break;

            case 1:
                serviceProvider = 500;
                params.put("serviceProvider", serviceProvider);
                break;

            case 2:
                serviceProvider = 40;
                params.put("serviceProvider", serviceProvider);
                break;

            default:
                // no service provider is sent for any other product type
                break;
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Call the setforwardingnumber API method.
     *
     * @param forwardingNumber The forwarding number to update in the database.
     * @return A LaxRequest pre-populated with the required web api for setting the forwarding number on the web.
     */
    public final LaxRequest setForwardingNumber(long verifyId, String forwardingNumber) {
        if( forwardingNumber == null || forwardingNumber.length() == 0 ) {
            throw new IllegalArgumentException("Must specify a telephone number for forwarding");
        }
        LaxMethod method = LaxMethod.SetForwardingNumber;
        HashMap params = baseParams();
        params.put("forwardingNumber", forwardingNumber);
        // A negative verifyId leaves the key out.
        if( verifyId >= 0 ) {
            params.put("verifyId", verifyId);
        }

        return new LaxRequest(method, this, params);
    }

    /**
     * Return a LaxRequest pre-populated with the correct parameters for setting old messages on the server.
     *
     * @param messageList The message ids that we want to set old.
     * @return A LaxRequest that can be used to actually perform the task asynchronously or synchronously.
     */
    public final LaxRequest setOldMessages(LinkedList messageList) {
        // Throws NullPointerException when messageList is null.
        if( messageList.isEmpty() ) {
            throw new IllegalArgumentException("Must provide at least 1 message id");
        }

        LaxMethod method = LaxMethod.SetMessagesOld;

        HashMap params = baseParams();

        params.put("messageIds", new JSONArray(messageList));

        return new LaxRequest(method, this, params);
    }

    /**
     * Get the access token stored for this account.
     *
     * @return The stored access token.
     */
    public final String getAccessToken() {
        return tokenStore.getAccessToken();
    }
}
