/*
 * Holds the push service base URL, the API version segment and the bearer token that
 * PushAckRequest reads. It also provides two static helpers, one that reads a stream into text and
 * one that builds the error JSON body. The constructor picks the base URL once from the platform
 * settings, using the value that DeviceInfo.getSimCountry returns.
 */
package app.push;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.FileLogger;

import com.obnedor.line2.util.DeviceInfo;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushEndpoint {
     final String host;
     final String versionPath;
     /**
      * Package-visible and mutable. PushAckRequest reads it at send time, so a token set after a
      * request was constructed still takes effect.
      */
     String accessToken;

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

   public PushEndpoint() {
      int localeType = DeviceInfo.getSimCountry();
      String baseUrl;
      // 1 selects pushNotificationUrl and 2 selects pushNotificationUrlStage; every other value
      // selects pushNotificationUrlDev.
      switch(localeType) {
      case 1:
         baseUrl = NumberManager.getInstance().getPlatform().pushNotificationUrl;
         break;
      case 2:
         baseUrl = NumberManager.getInstance().getPlatform().pushNotificationUrlStage;
         break;
      default:
         baseUrl = NumberManager.getInstance().getPlatform().pushNotificationUrlDev;
      }

      this.host = baseUrl;
      StringBuilder versionBuilder = new StringBuilder();
      // Example: an API version of 3 gives versionPath "v3".
      this.versionPath = versionBuilder.append("v").append(NumberManager.getInstance().getPlatform().pushNotificationApiVersion).toString();
   }

    static String readStream(PushEndpoint endpoint, InputStream inputStream) {
         endpoint.getClass();
         BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
         StringBuilder sb = new StringBuilder();

            try {
                String line;
                while ((line = br.readLine()) != null ) { sb.append(line).append('\n');};
            } catch (IOException e) {
                FileLogger.logError("PUSH_NOTIFICATION_SERVICES" + "Error converting InputStream to String: " + e.getMessage());
            } finally {
                try {
                    // The stream is closed here on every path, so callers must not use it
                    // afterwards.
                    inputStream.close();
                } catch (IOException e) {
                    FileLogger.logError("PUSH_NOTIFICATION_SERVICES" + "Error closing InputStream: " + e.getMessage());
                }
            }
         return sb.toString();
   }

    static String buildErrorJson(PushEndpoint parent, String localizedErrorMessage) {
         parent.getClass();

         try {
            JSONObject error = new JSONObject();
            error.put("errorMessage", localizedErrorMessage);
            error.put("code", -1);
            return error.toString();
         } catch (JSONException exception) {
            // Same shape as the normal result, built by string concatenation when JSONObject.put
            // throws.
            return "{\"errorMessage\":\"" + localizedErrorMessage + "\",\"code\":-1}";
         }
      }
}
