/*
 * Sends one JSON acknowledgement to the push-notification service and turns the outcome into a
 * PushResponse. The constructor builds the body from a map and the URL from the PushEndpoint's
 * host and version path. send posts the body with the endpoint's bearer token, reads the body on
 * 200 or 202 and the error stream otherwise. Each failure kind maps to a JSON error string, so
 * PushResponse always gets text to parse. If PushResponse cannot parse that text, send returns
 * null.
 */
package app.push;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.FileLogger;


import com.obnedor.line2.localization.Localizer;

import com.obnedor.line2.security.TlsConfigurer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushAckRequest {
   final PushEndpoint endpoint;
   private final JSONObject payload;
   private final String requestUrl;

   public final PushResponse send() {
      // Stays -1 when an exception fires before a status is read, and the FileNotFoundException
      // message then reports that -1.
      int responseCode = -1;
      HttpURLConnection conn;
      String response = null;
      byte[] input;

      try {
         BufferedOutputStream outputTool;
         this.endpoint.getClass();
         if(NumberManager.getInstance().isDebugLogging()) {
            FileLogger.logWarning("PUSH_NOTIFICATION_SERVICES" + "Request: " + payload.toString(2));
         }

         input = payload.toString().getBytes();
         conn = (HttpURLConnection)(new URL(this.requestUrl)).openConnection();
         TlsConfigurer.configure(conn);
         // The Authorization header is added only when the endpoint holds a non-empty token. The
         // debug log line never includes the token itself.
         if(this.endpoint.accessToken != null && this.endpoint.accessToken.length() > 0) {
            StringBuilder inputStream = new StringBuilder();
            String authorization = inputStream.append("Bearer ").append(this.endpoint.accessToken).toString();
            conn.setRequestProperty("Authorization", authorization);
            if(NumberManager.getInstance().isDebugLogging()) {
               FileLogger.logWarning("PUSH_NOTIFICATION_SERVICES" + "Token: " + "Bearer [redacted]");
            }
         }

         conn.setDefaultUseCaches(false);
         conn.setUseCaches(false);
         conn.setConnectTimeout(15000);
         conn.setReadTimeout(30000);
         conn.setRequestProperty("Content-Type", "application/json");
         conn.setDoOutput(true);
         outputTool = new BufferedOutputStream(conn.getOutputStream());
         outputTool.write(input);
         outputTool.flush();
         // Reading the status code here sends the request; which stream is read below depends on
         // this code.
         responseCode = conn.getResponseCode();
         FileLogger.logWarning("PUSH_NOTIFICATION_SERVICES" + "Response code is: " + responseCode);
         if(responseCode == 200 || responseCode == 202) {
            BufferedInputStream responseStream = new BufferedInputStream(conn.getInputStream());
            response = PushEndpoint.readStream(this.endpoint, responseStream);
            FileLogger.logWarning("PUSH_NOTIFICATION_SERVICES" + "Response is: " + response);
            System.out.println(response);
            if(NumberManager.getInstance().isDebugLogging()) {
               // Re-parses the body only for pretty logging. If the body is not JSON, the
               // JSONException handler logs it and response keeps its text.
               FileLogger.logWarning("PUSH_NOTIFICATION_SERVICES" + "Response: " + new JSONObject(response).toString(2));
            }
         } else {
            // getErrorStream can return null. In that case response stays null and the generic
            // fallback below applies.
            InputStream errorStream = conn.getErrorStream();
            if(errorStream != null) {
               response = PushEndpoint.readStream(this.endpoint, errorStream);
               errorStream.close();
            }
            FileLogger.logError("PUSH_NOTIFICATION_SERVICES" + "HTTP POST request failed with response code " + responseCode);
         }
      } catch (JSONException jsonException) {
         FileLogger.logThrowable("PUSH_NOTIFICATION_SERVICES" + "Error logging request/response object...", jsonException);
         FileLogger.logError("PUSH_NOTIFICATION_SERVICES" + "Response: " + response);
      } catch (UnknownHostException unknownHostException) {
         FileLogger.logWarning("PUSH_NOTIFICATION_SERVICES" + "Unable to resolve host name for SignupFunnelServices request. Check internet connection.");
         Localizer localizer = Localizer.getInstance();
         // Both network-failure paths produce a code -1 body with a localized message, which
         // PushResponse maps to its error state.
         response = PushEndpoint.buildErrorJson(this.endpoint, localizer.getString(2131821449));
      } catch (FileNotFoundException fileNotFoundException) {
         FileLogger.logThrowable("PUSH_NOTIFICATION_SERVICES" + "There is an issue with the request (server returned " + responseCode + " response)", fileNotFoundException);
         // Example: a FileNotFoundException after a 404 yields {"errorMessage":"Bad request
         // (server 404 response)","code":-3}. PushResponse gives this status 1, not its error
         // state.
         response = "{\"errorMessage\":\"Bad request (server " + responseCode + " response)\",\"code\":-3}";
      } catch (IOException ioException) {
         FileLogger.logThrowable("PUSH_NOTIFICATION_SERVICES" + "request encountered a connection error", ioException);
         Localizer localizer = Localizer.getInstance();
         response = PushEndpoint.buildErrorJson(this.endpoint, localizer.getString(2131821449));
      }

      // Reached when nothing set a body, for example an error code with no error stream. Code -1
      // again marks it as an error.
      if(response == null) {
         response = "{\"errorMessage\":\"Please try again later\",\"code\":-1}";
      }

      this.endpoint.getClass();

      PushResponse result;
      try {
         result = new PushResponse(response);
      } catch (NullPointerException | JSONException exception) {
         FileLogger.logThrowable("PUSH_NOTIFICATION_SERVICES" + "Error reading response string...", exception);
         result = null;
      }

      return result;
   }

   public PushAckRequest(PushEndpoint endpoint, HashMap map) {
      this.endpoint = endpoint;
      endpoint.getClass();
      this.payload = new JSONObject(map);
      StringBuilder urlBuilder = new StringBuilder();
      // Example: host "H" and versionPath "v2" give "H/v2/pushnotification/ack".
      this.requestUrl = urlBuilder.append(endpoint.host).append("/").append(endpoint.versionPath).append("/pushnotification/ack").toString();
      FileLogger.logWarning("PUSH_NOTIFICATION_SERVICES" + "PostRequest requestUrl" + this.requestUrl);
   }
}
