/*
 * Stores app settings in one SharedPreferences file behind a lazily created singleton, with typed
 * getters and setters over fixed string keys; setters write through one shared editor and then
 * apply it. Per-account settings live under a single key as a JSON object mapping account number
 * to value. saveAccountValue and getAccountValue read, merge and rewrite that object with Gson,
 * and removeAccount strips one account from each such key. Passwords pass through AesCipher before
 * storage, and getAccountPassword moves any plaintext left under an older key on first read.
 * loadBrandConfig separately parses a brand JSON asset into a BrandConfig.
 */
package app.database;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.MessageManager;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.RingtoneHelper;
import com.obnedor.line2.util.AesCipher;
import com.obnedor.line2.NumberManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.obnedor.line2.model.AutoReplyMessage;
import app.theme.BrandConfig;

public final class AppPreferences {
    /**
     * Created once by getInstance and only assigned while holding the class lock.
     */
    private static AppPreferences instance;
    private final SharedPreferences prefs;
    /**
     * One editor is shared by every method, so puts made by one method are written by whichever
     * apply() or commit() runs next, even one called from a different method.
     */
    private final SharedPreferences.Editor editor;

    /*
      Note: the android preference editor's write methods don't actually take effect until it's own apply() or commit()
      method is also called.
    */
    private static final String passwordPrefKey = AppKeyProvider.getAndroidId(Line2App.getInstance());

    /**
     * Keys whose values are per-account JSON maps; removeAccount walks this list. The first slot
     * relies on passwordPrefKey, declared above, already holding the key computed from the app
     * instance when this array is built.
     */
    private static final String[] accountPrefKeys = {passwordPrefKey, "Access Token", "Account Plan",
        "Account Subscription", "No Caller Id Call Handling Behavior", "Not In Contacts Call Handling Behavior",
        "Contacts Call Handling Behavior", "VIP Call Handling Behavior", "Line Name", "Line Color",
        "Message Notifications", "Missed Call Notifications", "Voicemail Notifications",
        "Voicemail Notification Shown", "Missed Call Notifications Shown", "Message Notifications Shown",
        "Account User Type", "statusSaved", "status", "status", "tenDlcHyperLinkText", "tenDlcText",
        "tenDlcHyperLinkUrl", "tenDlcRestrictionStatus"};

    private AppPreferences(Line2App app) {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
        prefs = app.getSharedPreferences("line2Preferences", 0);
        editor = prefs.edit();

        prefs.getString(RingtoneHelper.class.getName() + ".DEFAULT_RINGTONE", null);
    }

    /**
     * Copies the enabled state that MessageManager reports into the stored flags: one global flag
     * for the persistent notification and three flags for the active number. The names are built
     * from that number, so number 5551234 checks "5551234 - voicemail", "5551234 - messages" and
     * "5551234 - missed calls".
     */
    public static void resetNotificationState() {
        // If no number is active, the three per-account writes are skipped because
        // saveAccountValue ignores a null account; the persistent flag is still stored.
        String activeNumber = NumberManager.getInstance().getActiveNumber();


        getInstance().setShowPersistentNotification(
                MessageManager.areNotificationsEnabled(Line2App.getInstance(),
                        "Persistent notification"));

        getInstance().setVoicemailNotifications(activeNumber,
                MessageManager.areNotificationsEnabled(Line2App.getInstance(),
                        activeNumber + " - voicemail"));

        getInstance().setMessageNotifications(activeNumber,
                MessageManager.areNotificationsEnabled(Line2App.getInstance(),
                        activeNumber + " - messages"));

        getInstance().setMissedCallNotifications(activeNumber,
                MessageManager.areNotificationsEnabled(Line2App.getInstance(),
                        activeNumber + " - missed calls"));
    }

    /**
     * Reads the whole asset named appName into memory and copies fixed dotted keys into a new
     * BrandConfig. Returns null when the asset can't be opened or read, or when the JSON can't be
     * parsed.
     */
    public static BrandConfig loadBrandConfig(String appName) {

        try {
            // Open the brand config file in the assets directory
            AssetManager assetManager = Line2App.getInstance().getAssets();
            InputStream inputStream = assetManager.open(appName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            // Convert the file content to a JSON object
            String jsonString = new String(buffer, StandardCharsets.UTF_8);
            // Content that is not a JSON object throws JSONException here, which ends in a null
            // return.
            JSONObject json = new JSONObject(jsonString);

            // Create a new BrandConfig object
            BrandConfig config = new BrandConfig();

            // Set the appName and tintColour properties of the config object
            config.setAppName(json.getJSONObject("global.appName").optString("value", ""));
            // Every lookup uses getJSONObject, so a brand file missing any one of these keys fails
            // as a whole and returns null; only the inner "value" field is optional and falls back
            // to "".
            config.setTintColour(json.getJSONObject("global.tintColour.regular").optString("value", ""));
            config.setTintColourSecondary(json.getJSONObject("global.tintColour.secondary").optString("value", ""));

            config.setKeypadSelectedBackgroundLight(json.getJSONObject("dialer.keypadButton.selectedBackgroundColor.light").optString("value", ""));
            config.setKeypadSelectedBackgroundSelectedDark(json.getJSONObject("dialer.keypadButton.selectedBackgroundColor.selectedDark").optString("value", ""));
            config.setKeypadRegularBackgroundLight(json.getJSONObject("dialer.keypadButton.regularBackgroundColor.light").optString("value", ""));
            config.setInCallRegularBackgroundLight(json.getJSONObject("dialer.inCallButton.regularBackgroundColor.light").optString("value", ""));
            config.setInCallSelectedBackgroundLight(json.getJSONObject("dialer.inCallButton.selectedBackgroundColor.light").optString("value", ""));
            config.setChatBackgroundLight(json.getJSONObject("messages.chat.backgroundColor.light").optString("value", ""));
            config.setOutgoingBackgroundLight(json.getJSONObject("messages.chat.outgoing.backgroundColor.light").optString("value", ""));
            config.setIncomingBackgroundLight(json.getJSONObject("messages.chat.incoming.backgroundColor.light").optString("value", ""));
            config.setOutgoingTextColorLight(json.getJSONObject("messages.chat.outgoing.textColor.light").optString("value", ""));
            config.setIncomingTextColorLight(json.getJSONObject("messages.chat.incoming.textColor.light").optString("value", ""));
            config.setOutgoingHyperlinkColorLight(json.getJSONObject("messages.chat.outgoing.hyperlinkColor.light").optString("value", ""));
            config.setIncomingHyperlinkColorLight(json.getJSONObject("messages.chat.incoming.hyperlinkColor.light").optString("value", ""));
            config.setTestCallNumber(json.getJSONObject("feature.testCallNumber").optString("value", ""));
            config.setSupportEmail(json.getJSONObject("email.support").optString("value", ""));
            // optBoolean without a default also yields false when "value" is missing or can't be
            // read as a boolean, matching the explicit default on the sms flag.
            config.setSignupEnabled(json.getJSONObject("feature.signup").optBoolean("value"));
            config.setEmergencyNumbers(json.getJSONObject("brand.emergency.numbers").optString("value", ""));
            config.setSmsEnabled(json.getJSONObject("feature.sms").optBoolean("value", false));

            // Return the BrandConfig object
            return config;
        } catch (IOException | JSONException e) {
            // Errors are only printed, so callers must be ready for the null return below.
            e.printStackTrace();
        }
        // If an error occurred, return null
        return null;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(Line2App.getInstance());
                }
            }
        }
        return instance;
    }

    public final int getNumOfEvents() {
        return prefs.getInt("Num Of Events", 0);
    }

    public final void setEchoMode(String echoMode) {
        saveString("Echo Mode", echoMode);
        editor.apply();
    }

    public final long getPasswordChangeTimestamp() {
        // -1 means no password change has been recorded.
        return prefs.getLong("Password Change Timestamp", -1);
    }

    public final void clearFirstCall() {
        saveBoolean("First Call", false);
        editor.apply();
    }

    /**
     * Longs go straight to the editor because there is no saveLong helper.
     */
    public final void setNextPromptTime(long twoWeeks) {
        editor.putLong("Next Prompt Time", twoWeeks);
        editor.apply();
        editor.apply();
    }

    public final String getAccountPassword(String accountNumber) {
        // One time migration step
        // Move a password from the old location into the encrypted storage
        String password = getAccountValue("Account Password", accountNumber);
        // A non-empty value under the old key takes priority. It is encrypted into the new key,
        // the old slot is set to "" so this branch runs only once, and the plaintext is returned
        // without a decrypt round trip.
        if (password != null && !password.isEmpty()) {
            String cipherText = AesCipher.encrypt(password);
            saveAccountValue(passwordPrefKey, accountNumber, cipherText);
            saveAccountValue("Account Password", accountNumber, "");
            editor.apply();
        } else {
            // Otherwise the stored cipher text is decrypted; getAccountValue gives null when the
            // key holds no JSON map or no entry for this account.
            password = AesCipher.decrypt(getAccountValue(passwordPrefKey, accountNumber));
        }
        return password;
    }

    public final void clearFirstLaunch() {
        saveBoolean("First Launch", false);
        editor.apply();
    }

    public final void setPasswordChangeTimestamp(long timestamp) {
        editor.putLong("Password Change Timestamp", timestamp);
        editor.apply();
        editor.apply();
    }

    /**
     * Passing null to putStringSet removes the key.
     */
    public final void clearAccountNumbers() {
        editor.putStringSet("Account Numbers", null);
        editor.apply();
        editor.apply();
    }

    public final String getPlatformName() {
        // Falls back to "Line2UP" until setPlatformName stores a value.
        return prefs.getString("Platform Name", "Line2UP");
    }

    public final void clearFirstSms() {
        saveBoolean("First SMS", false);
        editor.apply();
    }

    public final boolean getRateCallQuality() {
        return prefs.getBoolean("Rate Call Quality", true);
    }

    public final void clearFirstVoicemail() {
        saveBoolean("First Voicemail", false);
        editor.apply();
    }

    public final int getSampleRate() {
        // 0 means nothing stored; setDefaultSampleRate writes a different key that this getter
        // does not read.
        return prefs.getInt("Sample Rate", 0);
    }

    public final void setForceLoggedOut(boolean forceLoggedOut) {
        saveBoolean("Force Logged Out", forceLoggedOut);
        editor.apply();
    }

    public final boolean getShowForwardingReminder() {
        // Defaults to true, so the reminder stays on until clearShowForwardingReminder stores
        // false.
        return prefs.getBoolean("Show Forwarding Reminder", true);
    }

    public final void setLastDialedNumber(String lastDialedNumber) {
        saveString("Last Dialed Number", lastDialedNumber);
        editor.apply();
    }

    public final boolean getShowInternationalRatesPrompt() {
        return prefs.getBoolean("Show International Rates Prompt", true);
    }

    public final void setLaxLoggingOn(boolean laxLoggingOn) {
        saveBoolean("Lax Logging On", laxLoggingOn);
        editor.apply();
    }

    public final boolean getNetworkQualityAlert() {
        return prefs.getBoolean("Network Quality Alert", false);
    }

    public final void clearLoggedOnElsewhere() {
        saveBoolean("Logged On Elsewhere", false);
        editor.apply();
    }

    public final boolean getShowPersistentNotification() {
        return prefs.getBoolean("Show Persistent Notification", false);
    }

    public final void setMaximumLogSize(int fileSize) {
        saveInt(fileSize, "Maximum Log Size");
        editor.apply();
    }

    public final boolean getShowRatingPrompt() {
        return prefs.getBoolean("Show Rating Prompt", true);
    }

    public final boolean isTcvEnabled() {
        return prefs.getBoolean("TCV Enabled", false);
    }

    public final boolean isCallConfirmationEnabled() {
        return prefs.getBoolean("Call Confirmation Enabled", true);
    }

    public final boolean isWarningEnabled() {
        return prefs.getBoolean("Roaming Warning Enabled", true);
    }

    public final void markMicrophonePermissionChecked() {
        saveBoolean("Microphone Permission Checked", true);
        editor.apply();
    }

    public final String getAppToken() {
        return prefs.getString("App Token", "");
    }

    public final String getSignupPassword() {
        return prefs.getString("Signup Password", "");
    }

    public final void setNoiseReductionMode(String noiseReductionMode) {
        saveString("Noise Reduction Mode", noiseReductionMode);
        editor.apply();
    }

    public final int getStartupScreen() {
        return prefs.getInt("Startup Screen", 0);
    }

    public final void setNotInContactsCallHandling(String stringExtra, String handlingOption) {
        saveAccountValue("Not In Contacts Call Handling Behavior", stringExtra, handlingOption);
        editor.apply();
    }

    /**
     * Reads any key as a String; SharedPreferences throws ClassCastException if that key holds
     * another type.
     */
    public final String getRawPreference(String key) {
        return prefs.getString(key, null);
    }

    public final void setPostNotificationChecked(boolean bool) {
        saveBoolean("Post Notification Checked", bool);
        editor.apply();
    }

    public final long getTotalCalls() {
        return prefs.getLong("Total Calls", 0);
    }

    public final void setTotalCalls(long totalCalls) {
        editor.putLong("Total Calls", totalCalls);
        editor.apply();
        editor.apply();
    }

    public final void setNumOfAppUses(int numOfAppUses) {
        saveInt(numOfAppUses, "Num Of App Uses");
        editor.apply();
    }

    /**
     * null until setUniqueDeviceId has stored a value.
     */
    public final String getUniqueDeviceId() {
        return prefs.getString("Unique Device Id", null);
    }

    public final void setNumOfEvents(int numOfEvents) {
        saveInt(numOfEvents, "Num Of Events");
        editor.apply();
    }

    public final String getVibrateOnNotifications() {
        // Defaults to "VibrateModeOnly" when never set.
        return prefs.getString("Vibrate On Notifications", "VibrateModeOnly");
    }

    public final boolean getCameraChecked() {
        return prefs.getBoolean("Camera Checked", false);
    }

    /**
     * No apply call is needed here because saveAccountValue applies through saveString. The old
     * "Account Password" slot is not touched, so getAccountPassword still prefers any non-empty
     * plaintext left there.
     */
    public final void setAccountPassword(String accountNumber, String password) {
        String cipherText = AesCipher.encrypt(password);
        saveAccountValue(passwordPrefKey, accountNumber, cipherText);
    }

    public final boolean getContactsPermissionChecked() {
        return prefs.getBoolean("Contacts Permission Checked", false);
    }

    public final void markPhonePermissionChecked() {
        saveBoolean("Phone Permission Checked", true);
        editor.apply();
    }

    public final boolean getMicrophonePermissionChecked() {
        return prefs.getBoolean("Microphone Permission Checked", false);
    }

    public final void setPlatformName(String devPlatformName) {
        saveString("Platform Name", devPlatformName);
        editor.apply();
    }

    public final boolean getPhonePermissionChecked() {
        return prefs.getBoolean("Phone Permission Checked", false);
    }

    /**
     * Ensures the per-account auto-reply map has an entry for this account, adding a default
     * AutoReplyMessage stamped with the app name when it is missing; existing entries are kept as
     * they are. A null account does nothing.
     */
    public final void ensureAutoReplyForAccount(String accountNumber) {
        if (accountNumber != null) {
            try {
                Gson gson = new Gson();
                String json = prefs.getString("Auto Reply Messages For Accounts", null);
                Type autoReplyMapType = new ServiceMapTypeToken().getType();
                // A missing value, or one that is not a JSON object, starts an empty map instead
                // of failing.
                HashMap<String, AutoReplyMessage> autoReplyMap = (json != null && json.startsWith("{"))
                        ? gson.fromJson(json, autoReplyMapType) : new HashMap();
                // If we don't have an entry for the phone number, create a default and store
                if (!autoReplyMap.containsKey(accountNumber)) {
                    AutoReplyMessage defaultAutoReply = new AutoReplyMessage();
                    defaultAutoReply.setAppName(Line2App.appName);
                    autoReplyMap.put(accountNumber, defaultAutoReply);
                }
                // The whole map is rewritten even when the account already had an entry.
                saveString("Auto Reply Messages For Accounts", gson.toJson(autoReplyMap, autoReplyMapType));
                editor.apply();
            } catch (Exception e) {
                boolean isSensitive = "Auto Reply Messages For Accounts".equals(passwordPrefKey);
                // Failures such as malformed JSON are logged, and the map is left unwritten.
                FileLogger.logThrowable("Error writing preference: " + "Auto Reply Messages For Accounts"
                        + " with value: " + (isSensitive ? "******" : "") + " for account: " + accountNumber, e);
            }
        }
    }

    public final boolean getCameraStorageChecked() {
        return prefs.getBoolean("Camera Storage Checked", false);
    }

    public final boolean getExternalStorageChecked() {
        return prefs.getBoolean("External Storage Checked", false);
    }

    public final void setRateCallQuality(boolean rateCallQuality) {
        saveBoolean("Rate Call Quality", rateCallQuality);
        editor.apply();
    }

    public final boolean getPostNotificationChecked() {
        return prefs.getBoolean("Post Notification Checked", false);
    }

    public final boolean getFirstCall() {
        // Defaults to true, so the first-use flags read true until their clear methods store
        // false.
        return prefs.getBoolean("First Call", true);
    }

    public final void setSampleRate(int sampleRateInt) {
        saveInt(sampleRateInt, "Sample Rate");
        editor.apply();
    }

    public final boolean getFirstLaunch() {
        return prefs.getBoolean("First Launch", true);
    }

    public final void setLaunchOnBoot(boolean launch) {
        saveBoolean("Launch On Boot", launch);
        editor.apply();
    }

    /**
     * For each per-account key, deserializes the JSON map, drops this account's entry and writes
     * the map back through saveString, which applies each key on its own; entries for other
     * accounts stay.
     */
    public final void removeAccount(String accountNumber) {
        for (String accountPrefKey : accountPrefKeys) {
            // the notification keys are skipped
            if (!accountPrefKey.equals("Missed Call Notifications") && !accountPrefKey.equals("Voicemail Notifications") && !accountPrefKey.equals("Message Notifications") && !accountPrefKey.equals("Quiet Ringer")) {
                String json = null;
                try {
                    // getString throws ClassCastException for a non-String value; the catch
                    // removes it with an immediate commit() and json stays null, so that key is
                    // skipped.
                    json = prefs.getString(accountPrefKey, null);
                } catch (ClassCastException e) {
                    // The stored value is not a String; drop it
                    editor.remove(accountPrefKey);
                    editor.commit();
                }
                // Only JSON objects are rewritten; plain strings and missing keys are left alone.
                // Example: {"111":"a","222":"b"} with account 222 becomes {"111":"a"}.
                if (json != null && json.startsWith("{")) {
                    Gson gson = new Gson();
                    Type headerMapType = new HeaderMapTypeToken().getType();
                    HashMap<String, String> accountMap = gson.fromJson(json, headerMapType);
                    accountMap.remove(accountNumber);
                    saveString(accountPrefKey, gson.toJson(accountMap, headerMapType));
                }
            }
        }
    }

    public final boolean getFirstSms() {
        return prefs.getBoolean("First SMS", true);
    }

    public final void setUseContactRingtones(boolean useContactRingtone) {
        saveBoolean("Use Contact Ringtones", useContactRingtone);
        editor.apply();
    }

    /**
     * Returns the account's stored restriction flag, or false when the account is null, the key is
     * missing or not a JSON object, the account has no entry, or parsing fails.
     */
    public final boolean getTenDlcRestrictionStatus(String accountNumber) {
        if (accountNumber != null) {
            try {
                Gson gson = new Gson();
                String json = prefs.getString("tenDlcRestrictionStatus", null);
                if (json != null && json.startsWith("{")) {
                    Type toggleMapType = new ToggleMapTypeToken().getType();
                    HashMap<String, Boolean> toggleMap = gson.fromJson(json, toggleMapType);
                    // A JSON null entry fails when unboxed to boolean; the catch below logs that
                    // failure and the method falls through to false.
                    if (toggleMap.containsKey(accountNumber)) return toggleMap.get(accountNumber);
                }
            } catch (Exception e) {
                FileLogger.logThrowable("Error loading preference: " + "tenDlcRestrictionStatus" + " for account: " + accountNumber, e);
            }
        }
        return false;
    }

    public final boolean getFirstVoicemail() {
        return prefs.getBoolean("First Voicemail", true);
    }

    public final void setUseWwanVoip(boolean useWwanVoip) {
        saveBoolean("Use WWAN VoIP", useWwanVoip);
        editor.apply();
    }

    /**
     * Reads the flag that saveTenDlcStatus sets to true through saveTenDlcSaveStatus, with the
     * same false fallbacks as getTenDlcRestrictionStatus.
     */
    public final boolean getStatusSaved(String accountNumber) {
        if (accountNumber != null) {
            try {
                Gson gson = new Gson();
                String json = prefs.getString("statusSaved", null);
                if (json != null && json.startsWith("{")) {
                    Type permissionMapType = new PermissionMapTypeToken().getType();
                    HashMap<String, Boolean> permissionMap = gson.fromJson(json, permissionMapType);
                    if (permissionMap.containsKey(accountNumber)) return permissionMap.get(accountNumber);
                }
            } catch (Exception e) {
                FileLogger.logThrowable("Error loading preference: " + "statusSaved" + " for account: " + accountNumber, e);
            }
        }
        return false;
    }

    public final boolean getShowingLoginActivity() {
        return prefs.getBoolean("Showing Login Activity", false);
    }

    public final void clearShowForwardingReminder() {
        saveBoolean("Show Forwarding Reminder", false);
        editor.apply();
    }

    /**
     * Normalizes a missing value to "0": null, the literal text "null" and "" all give "0". Any
     * other stored string is returned as is, without parsing.
     */
    public final String getAccessTokenExpiration(String accountNumber) {
        String accountExpiration = getAccountValue("Access Token Expiration", accountNumber);
        return accountExpiration == null || accountExpiration.equals("null") || accountExpiration.isEmpty() ? "0" : accountExpiration;
    }

    public final void clearShowInternationalRatesPrompt() {
        saveBoolean("Show International Rates Prompt", false);
        editor.apply();
    }

    public final String getActiveAccountNumber() {
        return prefs.getString("Active Account Number", null);
    }

    public final void setMessageNotificationsShown(String accountNumber, boolean value) {
        saveAccountValue("Message Notifications Shown", accountNumber, String.valueOf(value));
        editor.apply();
    }

    /**
     * Each save helper puts one value and applies it at once, so the value is queued for disk by
     * the time the helper returns.
     */
    public final void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public final void setMessageNotifications(String accountNumber, boolean value) {
        saveAccountValue("Message Notifications", accountNumber, String.valueOf(value));
        editor.apply();
    }

    public final String getAttachmentUri() {
        return prefs.getString("Attachment URI", null);
    }

    /**
     * Takes the value before the key, the reverse of saveString and saveBoolean.
     */
    public final void saveInt(int value, String key) {
        editor.putInt(key, value);
        editor.apply();
    }

    public final void setMissedCallNotificationsShown(String accountNumber, boolean value) {
        saveAccountValue("Missed Call Notifications Shown", accountNumber, String.valueOf(value));
        editor.apply();
    }

    public final boolean getAudioBoost() {
        return prefs.getBoolean("Audio Boost", false);
    }

    /**
     * Uses synchronous commit(), so both keys are removed on disk before the method returns. The
     * first commit also writes any other puts still pending on the shared editor.
     */
    public final void clearCredentials() {
        editor.remove("Signup Password").commit();
        editor.remove("App Token").commit();
    }

    public final void setMissedCallNotifications(String accountNumber, boolean value) {
        saveAccountValue("Missed Call Notifications", accountNumber, String.valueOf(value));
        editor.apply();
    }

    public final String getAutomaticGainControlMode() {
        return prefs.getString("Automatic Gain Control Mode", null);
    }

    public final void setNetworkQualityAlert(boolean networkQualityAlert) {
        saveBoolean("Network Quality Alert", networkQualityAlert);
        editor.apply();
    }

    public final String getBadNetworkTransferToNumber() {
        return prefs.getString("Bad Network Transfer To Number", null);
    }

    public final void setActiveAccountNumber(String accountNumber) {
        saveString("Active Account Number", accountNumber);
        editor.apply();
    }

    /**
     * Looks up one account's entry in the JSON map stored under key. Returns null for a null
     * account, a missing key, a value not starting with "{", a missing entry, or any read or parse
     * error, which is logged. Example: a key holding {"5551234":"Red"} with account 5551234
     * returns "Red".
     */
    public final String getAccountValue(String key, String accountNumber) {
        if (accountNumber != null) {
            try {
                Gson gson = new Gson();
                String json = prefs.getString(key, null);
                // Only a JSON object holds per-account values
                if (json != null && json.startsWith("{")) {
                    Type paramMapType = new ParamMapTypeToken().getType();
                    HashMap<String, String> paramMap = gson.fromJson(json, paramMapType);
                    // Returns the raw stored string; callers such as getAccessTokenExpiration and
                    // getAccountPassword do their own normalization or decryption.
                    return paramMap.get(accountNumber);
                }
            } catch (Exception e) {
                FileLogger.logThrowable("Error loading preference: " + key + " for account: "
                        + accountNumber, e);
            }
        }
        return null;
    }

    public final void setShowPersistentNotification(boolean showPersistentNotification) {
        saveBoolean("Show Persistent Notification", showPersistentNotification);
        editor.apply();
    }

    /**
     * Uses the account number itself as the preference key rather than a JSON map entry; returns
     * false when it is unset.
     */
    public final boolean getFlag(String accountNumber) {
        return prefs.getBoolean(accountNumber, false);
    }

    public final void setActiveConversationId(int activeConversationId) {
        saveInt(activeConversationId, "Active Conversation Id");
        editor.apply();
    }

    public final void clearShowRatingPrompt() {
        saveBoolean("Show Rating Prompt", false);
        editor.apply();
    }

    public final String getBrand() {
        // Falls back to "Line2" until setBrand stores a value.
        return prefs.getString("Brand", "Line2");
    }

    public final void setAttachmentUri(String uri) {
        this.saveString("Attachment URI", uri);
        editor.apply();
    }

    public final void setVoicemailNotifications(String accountNumber, boolean value) {
        saveAccountValue("Voicemail Notifications", accountNumber, String.valueOf(value));
        editor.apply();
    }

    public final boolean getCallForwarding() {
        return prefs.getBoolean("Call Forwarding", false);
    }

    public final void setAudioBoost(boolean audioBoost) {
        saveBoolean("Audio Boost", audioBoost);
        editor.apply();
    }

    public final void setShowingLoginActivity(boolean showingLoginActivity) {
        saveBoolean("Showing Login Activity", showingLoginActivity);
        editor.apply();
    }

    public final String getCallThroughNumber() {
        return prefs.getString("Call Through Number", null);
    }

    public final void setAutomaticGainControlMode(String automaticGainControlMode) {
        this.saveString("Automatic Gain Control Mode", automaticGainControlMode);
        editor.apply();
    }

    public final void setStartupScreen(int startupScreen) {
        saveInt(startupScreen, "Startup Screen");
        editor.apply();
    }

    public final boolean getCellVoiceOnly() {
        return prefs.getBoolean("Cell Voice Only", false);
    }

    public final void setBadNetworkTransferToNumber(String badNetworkTransferToNumber) {
        saveString("Bad Network Transfer To Number", badNetworkTransferToNumber);
        editor.apply();
    }

    public final void markCameraStorageChecked() {
        saveBoolean("Camera Storage Checked", true);
        editor.apply();
    }


    public final void setBrand(String brand) {
        saveString("Brand", brand);
        editor.apply();
    }

    public final void markExternalStorageChecked() {
        saveBoolean("External Storage Checked", true);
        editor.apply();
    }

    public final String getEchoMode() {
        return prefs.getString("Echo Mode", null);
    }

    /**
     * Reads the JSON stored under "e911 Address " plus the account. An unset key gives "", which
     * Gson turns into null, and any parse or cast failure is printed and also yields null.
     */
    public final E911Address getE911Address(String account) {
        E911Address e911Address = null;
        try {
            Gson gson = new Gson();
            Type type = (new SettingsEntryListTypeToken()).getType();
            String jsonEntries = this.prefs.getString("e911 Address " + account, "");
            e911Address = (E911Address)gson.fromJson(jsonEntries, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return e911Address;
    }

    public final void setCallForwarding(boolean callForwarding) {
        saveBoolean("Call Forwarding", callForwarding);
        editor.apply();
    }

    public final void setCallThroughNumber(String callThroughNumber) {
        saveString("Call Through Number", callThroughNumber);
        editor.apply();
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a non-int value.
     */
    public final int getIntPref(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public final void markCameraChecked() {
        saveBoolean("Camera Checked", true);
        editor.apply();
    }

    public final void setUniqueDeviceId(String uniqueDeviceId) {
        this.saveString("Unique Device Id", uniqueDeviceId);
        editor.apply();
    }

    public final String getLastDialedNumber() {
        return prefs.getString("Last Dialed Number", null);
    }

    public final void setCellVoiceOnly(boolean cellVoiceOnly) {
        saveBoolean("Cell Voice Only", cellVoiceOnly);
        editor.apply();
    }

    public final void setVibrateOnNotifications(String vibrateMode) {
        saveString("Vibrate On Notifications", vibrateMode);
        editor.apply();
    }

    public final long getRateCallQualityRange() {
        return prefs.getLong("Rate Call Quality Range", 0);
    }

    public final void setRateCallQualityRange(long range) {
        editor.putLong("Rate Call Quality Range", range);
        editor.apply();
        editor.apply();
    }

    public final void setLineColor(String number, String color) {
        saveAccountValue("Line Color", number, color);
        editor.apply();
    }

    public final void setVipCallHandling(String vipCaller, String handlingOption) {
        saveAccountValue("VIP Call Handling Behavior", vipCaller, handlingOption);
        editor.apply();
    }

    public final boolean getLaxLoggingOn() {
        return prefs.getBoolean("Lax Logging On", false);
    }

    public final void setContactsCallHandling(String contactCallHandling, String handlingOption) {
        saveAccountValue("Contacts Call Handling Behavior", contactCallHandling, handlingOption);
        editor.apply();
    }

    public final void setVoicemailNotificationShown(String accountNumber, boolean value) {
        saveAccountValue("Voicemail Notification Shown", accountNumber, String.valueOf(value));
        editor.apply();
    }

    public final long getNextPromptTime() {
        return prefs.getLong("Next Prompt Time", 0);
    }

    public final void markContactsPermissionChecked() {
        saveBoolean("Contacts Permission Checked", true);
        editor.apply();
    }

    public final boolean getLaunchOnBoot() {
        return prefs.getBoolean("Launch On Boot", false);
    }

    public final String getNoiseReductionMode() {
        return prefs.getString("Noise Reduction Mode", null);
    }

    /**
     * Writes "Default Sample Rate", a separate key from the one setSampleRate writes.
     */
    public final void setDefaultSampleRate(int defaultSampleRateInt) {
        saveInt(defaultSampleRateInt, "Default Sample Rate");
        editor.apply();
    }

    public final boolean getUseContactRingtones() {
        return prefs.getBoolean("Use Contact Ringtones", true);
    }

    public final int getNumOfAppUses() {
        return prefs.getInt("Num Of App Uses", 0);
    }

    /**
     * Stores the address under the same per-account key that getE911Address reads. Returns false
     * only when serializing or storing throws.
     */
    public final boolean saveE911Address(E911Address entries, String account) {
        try {
            Gson gson = new Gson();
            Type type = (new SettingsEntryTypeToken()).getType();
            String a = gson.toJson(entries, type);
            this.saveString("e911 Address " + account, a);
            this.editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    public final boolean getUseWwanVoip() {
        // Defaults to true until setUseWwanVoip stores false.
        return prefs.getBoolean("Use WWAN VoIP", true);
    }

    /**
     * Passing a null value removes the key, so setters such as setActiveAccountNumber(null) clear
     * the stored value.
     */
    public final void saveString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Read-modify-write of one account's entry in the JSON map under preferenceName; a null
     * account is ignored. Example: {"111":"on"} plus account 222 with value "off" becomes
     * {"111":"on","222":"off"}.
     */
    public final void saveAccountValue(String preferenceName, String accountNumber, String value) {
        if (accountNumber != null) {
            try {
                Gson gson = new Gson();
                String json = prefs.getString(preferenceName, null);
                // Only a JSON object is read back; anything else starts a new map
                Type paramMapType = new ExtraMapTypeToken().getType();
                HashMap<String, String> paramMap;
                if (json != null && json.startsWith("{")) {
                    paramMap = gson.fromJson(json, paramMapType);
                } else {
                    paramMap = new HashMap<>();
                }
                // Replaces any earlier entry for this account and keeps every other account's
                // entry.
                paramMap.put(accountNumber, value);
                String assimilatedJsonString = gson.toJson(paramMap, paramMapType);
                saveString(preferenceName, assimilatedJsonString);
                editor.apply();
            } catch (Exception e) {
                // Sensitive values are masked in the log
                boolean isAccountProtected = preferenceName.equals(passwordPrefKey)
                        || preferenceName.equals("Access Token");
                // Only the password key and "Access Token" are masked; the value for any other key
                // appears in the log as given.
                FileLogger.logThrowable("Error writing preference: " + preferenceName + " with value: " +
                        (isAccountProtected ? "******" : value) + " for account: " + accountNumber, e);
            }
        }
    }

    /**
     * Stores six per-account values in order: statusSaved set to true, the restriction flag, then
     * the four strings. Each write catches and logs its own failure, so one failure does not stop
     * the rest. tenDlcStatus is unboxed to boolean when passed, so a null there throws
     * NullPointerException before the restriction flag is written.
     */
    public final void saveTenDlcStatus(String status, Boolean tenDlcStatus, String tenDlcText, String tenDlcHyperLinkText, String tenDlcHyperLinkUrl, String accountNumber) {
        saveTenDlcSaveStatus(accountNumber, "statusSaved", true);
        saveTenDlcRestrictionStatus(accountNumber, "tenDlcRestrictionStatus", tenDlcStatus);
        saveAccountValue("status", accountNumber, status);
        saveAccountValue("tenDlcText", accountNumber, tenDlcText);
        saveAccountValue("tenDlcHyperLinkText",accountNumber, tenDlcHyperLinkText);
        saveAccountValue("tenDlcHyperLinkUrl",accountNumber, tenDlcHyperLinkUrl);
    }


    /**
     * Same merge as saveAccountValue, but the map holds Boolean values, which
     * getTenDlcRestrictionStatus reads back.
     */
    private void saveTenDlcRestrictionStatus(String accountNumber, String preferenceName, boolean value) {
        if (accountNumber != null) {
            try {
                Gson gson = new Gson();
                String json = prefs.getString(preferenceName, null);
                Type flagMapType = new FlagMapTypeToken().getType();
                HashMap<String, Boolean> flagMap;
                if (json != null && json.startsWith("{")) {
                    flagMap = gson.fromJson(json, flagMapType);
                } else {
                    flagMap = new HashMap<>();
                }
                flagMap.put(accountNumber, value);
                String assimilatedJsonString = gson.toJson(flagMap, flagMapType);
                saveString(preferenceName, assimilatedJsonString);
                editor.apply();
            } catch (Exception e) {
                FileLogger.logThrowable("Error writing preference: " + preferenceName + " with value: " +
                        value + " for account: " + accountNumber, e);
            }
        }
    }

    /**
     * Same Boolean-map merge, used for the statusSaved key that getStatusSaved reads.
     */
    private void saveTenDlcSaveStatus(String accountNumber, String preferenceName, boolean value) {
        if (accountNumber != null) {
            try {
                Gson gson = new Gson();
                String json = prefs.getString(preferenceName, null);
                Type permissionMapType = new FeatureFlagMapTypeToken().getType();
                HashMap<String, Boolean> permissionMap;
                if (json != null && json.startsWith("{")) {
                    permissionMap = gson.fromJson(json, permissionMapType);
                } else {
                    permissionMap = new HashMap<>();
                }
                permissionMap.put(accountNumber, value);
                String assimilatedJsonString = gson.toJson(permissionMap, permissionMapType);
                saveString(preferenceName, assimilatedJsonString);
                editor.apply();
            } catch (Exception e) {
                FileLogger.logThrowable("Error writing preference: " + preferenceName + " with value: " +
                        value + " for account: " + accountNumber, e);
            }
        }
    }
}
