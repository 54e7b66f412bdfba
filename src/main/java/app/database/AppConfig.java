/*
 * Loads one platform's feature switches, service URLs, call-provider setting and support topics
 * from a JSON asset into public fields. The constructor opens the asset named by the given
 * PlatformConfig and parses it. It reads each setting from the "value" member of an object stored
 * under a dotted key. Parsing runs top to bottom in one try block, so the first missing key or
 * wrong type stops it, and every field after that point keeps its Java default. The static helpers
 * reach the active configuration and the current line's plan through NumberManager, not through an
 * instance.
 */
package app.database;

import android.content.res.AssetManager;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppConfig {
    /**
     * The platform description passed to the constructor; its fileName chooses which asset is
     * parsed.
     */
    public PlatformConfig source;
    /**
     * Feature switches, each copied from the boolean "value" of a feature.* key; any switch not
     * reached before a parse failure stays false.
     */
    public boolean callBlockingEnabled;
    public boolean mmsEnabled;
    public boolean voicemailEnabled;
    public boolean inviteEnabled;
    public boolean extToggleEnabled;
    public boolean contactSupportCallEnabled;
    public boolean greetingsEnabled;
    public boolean callScreeningEnabled;
    public boolean callForwardingEnabled;
    public boolean smsForwardingEnabled;
    public boolean dataVoiceSwitchEnabled;
    public boolean dndEnabled;
    public boolean testCallEnabled;
    public boolean e911Enabled;
    public boolean callRatingEnabled;
    public boolean callTimestampEnabled;
    public boolean accountInfoBillingEnabled;
    public boolean accountInfoPlanEnabled;
    public boolean viewCallRatesEnabled;
    // No platform file sets these two, so they stay false.
    public boolean appKeyRequired;
    public boolean useSpecialTitle;

    /**
     * Service endpoints come in dev, stage and default or prod variants, each read from its own
     * key; this class stores all of them and does not choose among them.
     */
    public String servicesLaxUrlDev;
    public String servicesLaxUrlStage;
    public String servicesLaxUrl;
    public String urlSadDev;
    public String urlSadStage;
    public String urlSad;
    public String urlSupportTicketDev;
    public String urlSupportTicketStage;
    public String urlSupportTicket;
    public String urlForgotNumber;
    public String urlForgotPassword;
    public String urlForgotPasswordStage;
    public String urlForgotPasswordDev;
    public String servicesLaxApiKey;
    public String servicesLaxApiVersion;
    public String privacyPolicyUrl;
    public String termsOfServiceUrl;
    public String funnelUrlDev;
    public String funnelUrlStage;
    public String funnelUrl;
    public String updateManagementUrlDev;
    public String updateManagementUrlStage;
    public String updateManagementUrlProd;
    public String signupFunnelUrlDev;
    public String signupFunnelUrlStage;
    public String signupFunnelUrl;
    public String signupFunnelApiVersion;
    public String pushNotificationUrlDev;
    public String pushNotificationUrlStage;
    public String pushNotificationUrl;
    public String pushNotificationApiVersion;

    /**
     * 1 for Password, 2 for Token, 3 for None, matched without regard to case; 0 when the
     * configured text matches none of them or parsing failed earlier.
     */
    public int callProvider;

    /**
     * Null if parsing failed before the topics step; otherwise a new list holding the topics in
     * file order.
     */
    public ArrayList<String> supportTopics;

    /**
     * The settings of the platform the app uses now.
     */
    public static AppConfig getInstance() {
        return NumberManager.getInstance().getPlatform();
    }

    /**
     * The plan of the current line.
     */
    public static SubscriptionPlan getPlan() {
        return NumberManager.getInstance().getCurrentLine().getPlan();
    }

    /**
     * Alias of getPlan; returns exactly what it returns.
     */
    public static SubscriptionPlan getCurrentPlan() {
        return getPlan();
    }

    /**
     * Another alias of getPlan with no added logic.
     */
    public static SubscriptionPlan getSubscriptionPlan() {
        return getPlan();
    }

    /**
     * Reads and parses the asset at once on the calling thread; IO and JSON failures are printed
     * and swallowed, so the object is still built, possibly only partly filled.
     */
    public AppConfig(PlatformConfig source){
        this.source = source;
        try{
            AssetManager assetManager = Line2App.getInstance().getAssets();
            //Open the json file
            InputStream input = assetManager.open(source.fileName);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            String jsonStr = new String(buffer, StandardCharsets.UTF_8);
            // Each setting is an object under a dotted key with its payload in "value";
            // getJSONObject, getBoolean and getString throw JSONException when the key is absent
            // or the type is wrong.
            JSONObject obj = new JSONObject(jsonStr);

            callBlockingEnabled = obj.getJSONObject("feature.callBlocking").getBoolean("value");
            mmsEnabled = obj.getJSONObject("feature.mms").getBoolean("value");
            voicemailEnabled = obj.getJSONObject("feature.voicemail").getBoolean("value");
            inviteEnabled = obj.getJSONObject("feature.invite").getBoolean("value");
            extToggleEnabled = obj.getJSONObject("feature.extToggle").getBoolean("value");
            contactSupportCallEnabled = obj.getJSONObject("feature.contactSupportCall").getBoolean("value");
            greetingsEnabled = obj.getJSONObject("feature.greetings").getBoolean("value");
            // The result is not stored, but the lookup still needs the key: if it is absent,
            // parsing stops here and the remaining fields stay unset.
            obj.getJSONObject("feature.contactManagement").getBoolean("value");
            callScreeningEnabled = obj.getJSONObject("feature.callScreening").getBoolean("value");
            callForwardingEnabled = obj.getJSONObject("feature.callForwarding").getBoolean("value");
            smsForwardingEnabled = obj.getJSONObject("feature.smsForwarding").getBoolean("value");
            dataVoiceSwitchEnabled = obj.getJSONObject("feature.dataVoiceSwitch").getBoolean("value");
            dndEnabled = obj.getJSONObject("feature.dnd").getBoolean("value");
            testCallEnabled = obj.getJSONObject("feature.testCall").getBoolean("value");
            e911Enabled = obj.getJSONObject("feature.e911").getBoolean("value");
            callRatingEnabled = obj.getJSONObject("feature.callRating").getBoolean("value");
            callTimestampEnabled = obj.getJSONObject("feature.callTimestamp").getBoolean("value");
            accountInfoBillingEnabled = obj.getJSONObject("feature.accountInfoBilling").getBoolean("value");
            accountInfoPlanEnabled = obj.getJSONObject("feature.accountInfoPlan").getBoolean("value");
            viewCallRatesEnabled = obj.getJSONObject("feature.viewCallRates").getBoolean("value");

            servicesLaxUrlDev = obj.getJSONObject("services.lax.url.dev").getString("value");
            servicesLaxUrlStage = obj.getJSONObject("services.lax.url.stage").getString("value");
            servicesLaxUrl = obj.getJSONObject("services.lax.url").getString("value");
            urlSadDev = obj.getJSONObject("url.sad.dev").getString("value");
            urlSadStage = obj.getJSONObject("url.sad.stage").getString("value");
            urlSad = obj.getJSONObject("url.sad").getString("value");
            urlSupportTicketDev = obj.getJSONObject("url.supportTicket.dev").getString("value");
            urlSupportTicketStage = obj.getJSONObject("url.supportTicket.stage").getString("value");
            urlSupportTicket = obj.getJSONObject("url.supportTicket").getString("value");
            urlForgotNumber = obj.getJSONObject("url.forgotNumber").getString("value");
            urlForgotPassword = obj.getJSONObject("url.forgotPassword").getString("value");
            urlForgotPasswordStage = obj.getJSONObject("url.forgotPassword.stage").getString("value");
            urlForgotPasswordDev = obj.getJSONObject("url.forgotPassword.dev").getString("value");
            servicesLaxApiKey = obj.getJSONObject("services.lax.apiKey").getString("value");
            servicesLaxApiVersion = obj.getJSONObject("services.lax.apiVersion").getString("value");

            // These product IDs are read and dropped; each still has to be present, or the
            // settings after it are skipped.
            obj.getJSONObject("iap.productID.googlePlay.monthly").getString("value");
            obj.getJSONObject("iap.productID.googlePlay.annual").getString("value");
            obj.getJSONObject("iap.productID.netAPI.monthly").getString("value");
            obj.getJSONObject("iap.productID.netAPI.annual").getString("value");
            obj.getJSONObject("iap.productID.googlePlay.business.annual").getString("value");
            obj.getJSONObject("iap.productID.googlePlay.business.monthly").getString("value");

            privacyPolicyUrl = obj.getJSONObject("privacyPolicy.url").getString("value");
            termsOfServiceUrl = obj.getJSONObject("termsOfService.url").getString("value");
            funnelUrlDev = obj.getJSONObject("funnel.url.dev").getString("value");
            funnelUrlStage = obj.getJSONObject("funnel.url.stage").getString("value");
            funnelUrl = obj.getJSONObject("funnel.url").getString("value");
            // Read and dropped; a missing key still ends parsing at this point.
            obj.getJSONObject("tenDLCFaQ.url").getString("value");
            updateManagementUrlDev = obj.getJSONObject("url.updateManagement.dev").getString("value");
            updateManagementUrlStage = obj.getJSONObject("url.updateManagement.stage").getString("value");
            updateManagementUrlProd = obj.getJSONObject("url.updateManagement.prod").getString("value");
            signupFunnelUrlDev = obj.getJSONObject("services.signup.funnel.url.dev").getString("value");
            signupFunnelUrlStage = obj.getJSONObject("services.signup.funnel.url.stage").getString("value");
            signupFunnelUrl = obj.getJSONObject("services.signup.funnel.url").getString("value");
            signupFunnelApiVersion = obj.getJSONObject("services.signup.funnel.apiVersion").getString("value");
            pushNotificationUrlDev = obj.getJSONObject("services.push.notification.url.dev").getString("value");
            pushNotificationUrlStage = obj.getJSONObject("services.push.notification.url.stage").getString("value");
            pushNotificationUrl = obj.getJSONObject("services.push.notification.url").getString("value");
            pushNotificationApiVersion = obj.getJSONObject("services.push.notification.apiVersion").getString("value");

            // Text naming the call authentication mode, matched against the names below.
            String s = obj.getJSONObject("call.provider.authentication").getString("value");

            // The last provider whose name matches the configured value wins
            String[] providerNames = {"Password", "Token", "None"};
            // n runs 1 to 3 so callProvider gets a 1-based code; for example "token" matches index
            // 1, giving callProvider = 2, while "Bearer" matches nothing and leaves it 0.
            for (int n = 1; n <= 3; n++) {
                if (s.equalsIgnoreCase(providerNames[n - 1])) {
                    callProvider = n;
                }
            }

            // The list is created before the array is read, so a missing support.topics key leaves
            // it empty rather than null.
            supportTopics = new ArrayList<>();
            JSONArray topics = obj.getJSONObject("support.topics").getJSONArray("value");
            // Topics are appended in array order; an empty array gives an empty list.
            for(int i = 0; i < topics.length(); i ++){
                String topic = topics.getString(i);
                supportTopics.add(topic);
            }
        }
        catch(IOException | JSONException e){
            // Only logs; no field is reset, so values read before the failure remain.
            e.printStackTrace();
        }
    }
}
