// Stand-in for the Pendo SDK's entry point: no Pendo service here, so setup and sessions do nothing.
// The app passes null for the options and callbacks, so those are plain Objects.
package sdk.pendo.io;

import android.app.Application;

import java.util.Map;

public final class Pendo {
    public static void setup(Application application, String appKey, Object options, Object callback) {
    }

    public static void startSession(String visitorId, String accountId, Map<String, Object> visitorData, Map<String, Object> accountData) {
    }
}
