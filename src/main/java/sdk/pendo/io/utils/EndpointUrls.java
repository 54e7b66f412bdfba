/*
 * Resolves the device, data, guides and websocket endpoint URIs. The data, device and guides
 * getters first look for a non-empty URL in EndpointSettings for the current context and parse it.
 * Otherwise they fall back to a table chosen by the configured region code. The websocket getter
 * reads only the region table, and parseWebsocketSetting parses the stored setting separately.
 * Settings and region are read again on every call, so the singleton keeps no state, and a getter
 * returns null when neither a setting nor a known region supplies a URL.
 */
package sdk.pendo.io.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.N_2;

import sdk.pendo.io.PendoInternal;

public final class EndpointUrls {

    /**
     * Sole instance, since the constructor is private.
     */
    public static final EndpointUrls INSTANCE = new EndpointUrls();

    private EndpointUrls() {}

    /**
     * Returns null for a null or unrecognized region code. A String switch matches with equals, so
     * "EU" would not select the eu table. Each recognized code, jp, eu, us, us1 or uat, supplies
     * four pairs keyed device, data, websocket and guides that share one base URL.
     */
    public final Map<String,String> getRegionEndpoints() {

        String domain = PendoInternal.getRegion();

        if (domain != null) {
            switch (domain) {
                case "jp":
                return N_2.g(
                        new Pair<>("device", "https://region-one.example"),
                        new Pair<>("data", "https://region-one.example"),
                        new Pair<>("websocket", "https://region-one.example"),
                        new Pair<>("guides", "https://region-one.example"));
                case "eu":
                    return N_2.g(
                            new Pair<>("device", "https://region-two.example"),
                            new Pair<>("data", "https://region-two.example"),
                            new Pair<>("websocket", "https://region-two.example"),
                            new Pair<>("guides", "https://region-two.example"));
                case "us":
                    return N_2.g(
                            new Pair<>("device", "https://region-three.example"),
                            new Pair<>("data", "https://region-three.example"),
                            new Pair<>("websocket", "https://region-three.example"),
                            new Pair<>("guides", "https://region-three.example"));
                case "us1":
                    return N_2.g(
                            new Pair<>("device", "https://region-four.example"),
                            new Pair<>("data", "https://region-four.example"),
                            new Pair<>("websocket", "https://region-four.example"),
                            new Pair<>("guides", "https://region-four.example"));
                case "uat":
                    return N_2.g(
                            new Pair<>("device", "https://staging-region.example"),
                            new Pair<>("data", "https://staging-region.example"),
                            new Pair<>("websocket", "https://staging-region.example"),
                            new Pair<>("guides", "https://staging-region.example"));
            }
        }
        // Region not set or not recognized
        return null;
    }

    @Nullable
    private Uri parseUri(@Nullable String uri){
        // TextUtils.isEmpty treats both null and "" as empty, so either one yields null instead of
        // reaching Uri.parse.
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    @Nullable
    private Uri getDataUriFromRegion(){
        Map<String, String> regionUrls = getRegionEndpoints();
        // A missing region table, or a missing or empty data entry, gives null. The device and
        // guides helpers below follow the same pattern with their own keys.
        return regionUrls != null && !TextUtils.isEmpty(regionUrls.get("data")) ? Uri.parse(regionUrls.get("data")) : null;
    }

    @Nullable
    private Uri getDeviceUriFromRegion(){
        Map<String, String> regionUrls = getRegionEndpoints();
        return regionUrls != null && !TextUtils.isEmpty(regionUrls.get("device")) ? Uri.parse(regionUrls.get("device")) : null;
    }

    @Nullable
    private Uri getGuidesUriFromRegion(){
        Map<String, String> regionUrls = getRegionEndpoints();
        return regionUrls != null && !TextUtils.isEmpty(regionUrls.get("guides")) ? Uri.parse(regionUrls.get("guides")) : null;
    }

    @Nullable
    public final Uri getWebsocketUri(){
        Map<String, String> regionUrls = getRegionEndpoints();
        // Unlike the data, device and guides getters, this checks no EndpointSettings value and
        // uses only the region table.
        return regionUrls != null && !TextUtils.isEmpty(regionUrls.get("websocket")) ? Uri.parse(regionUrls.get("websocket")) : null;
    }

    public Uri getDataUri(){
        // The setting is read once for the test and again inside parseDataSetting, and because it
        // passed the non-empty check the parse does not return null. For example, with no data
        // setting and region "eu", the result is the parsed eu data entry.
        return !TextUtils.isEmpty(EndpointSettings.getDataUrl(PendoInternal.getContext())) ? parseDataSetting() : getDataUriFromRegion();
    }

    public Uri getDeviceUri(){
        // Same precedence as getDataUri: a non-empty device setting wins, otherwise the region's
        // device entry.
        return !TextUtils.isEmpty(EndpointSettings.getDeviceUrl(PendoInternal.getContext())) ? parseDeviceSetting() : getDeviceUriFromRegion();
    }

    // Guides setting first, then the device setting, then the region default
    public Uri getGuidesUri(){
        // A stored device setting therefore overrides the region's guides entry even when no
        // guides setting exists. For example, with no guides setting, a device setting present and
        // region jp, the device URL is returned.
        return !TextUtils.isEmpty(EndpointSettings.getGuidesUrl(PendoInternal.getContext())) ? parseGuidesSetting() : !TextUtils.isEmpty(EndpointSettings.getDeviceUrl(PendoInternal.getContext())) ? parseDeviceSetting() : getGuidesUriFromRegion();
    }

    public Uri parseDataSetting(){
        return parseUri(EndpointSettings.getDataUrl(PendoInternal.getContext()));
    }

    public Uri parseDeviceSetting(){
        return parseUri(EndpointSettings.getDeviceUrl(PendoInternal.getContext()));
    }

    public Uri parseGuidesSetting(){
        return parseUri(EndpointSettings.getGuidesUrl(PendoInternal.getContext()));
    }

    /**
     * Has no region fallback and returns null when the websocket setting is empty.
     */
    public Uri parseWebsocketSetting(){
        return parseUri(EndpointSettings.getWebsocketUrl(PendoInternal.getContext()));
    }

}
