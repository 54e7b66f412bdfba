/*
 * Checks legacy credentials against a remote authentication endpoint with a blocking HTTPS POST of
 * a JSON body, and reports the result through the app event bus. The success branch returns right
 * after posting true. A non-200 response, a different ReturnCode or a caught exception falls
 * through to posting false.
 */
package com.obnedor.line2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.obnedor.line2.events.EvoiceLegacyCredentialsCheckedEvent;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.util.FileLogger;

/**
 * Posts EvoiceLegacyCredentialsCheckedEvent(true) only on HTTP 200 with ReturnCode "0"; every other outcome posts
 * false.
 */
final class LegacyLoginTask implements Runnable {
    final String username;

    final String password;

    @Override
    public final void run() {
        HttpsURLConnection connection;
        JSONObject json;
        // Declared outside the try so the JSON error log can include the raw body.
        String responseJson = null;
        try {
            json = new JSONObject();
            json.put("Username", this.username);
            json.put("Password", this.password);
            json.put("Product", "evoice");
            // Encoded with the platform default charset.
            byte[] bodyBytes = json.toString().getBytes();
            String endpoint = null;
            // Subtracting one maps regions 1 to 3 onto cases 0 to 2, and all three use the same
            // endpoint.
            int result = DeviceInfo.currentRegion() - 1;
            switch (result) {
                case 0:
                case 1:
                case 2:
                    endpoint = "https://webapi.onebox.com/AuthenticateUser";
                    break;
            }
            connection = (HttpsURLConnection)(new URL(endpoint)).openConnection();
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            // 15 s to connect and 30 s to read; a timeout surfaces as an IOException and leads to
            // posting false.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json");
            // Enables a request body, which makes this a POST.
            connection.setDoOutput(true);
            BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
            out.write(bodyBytes);
            out.flush();
            // Any status other than 200 skips parsing and ends in posting false.
            if (connection.getResponseCode() == 200) {
                BufferedInputStream content = new BufferedInputStream(connection.getInputStream());
                InputStreamReader reader = new InputStreamReader(content);
                StringWriter sw = new StringWriter();
                int read;
                // Reads one character at a time until read returns -1 at the end of the stream.
                while ((read = reader.read()) != -1)
                    sw.write(read);
                responseJson = sw.toString();
                JSONObject responseContent = new JSONObject(responseJson);
                // ReturnCode is compared as a string; a missing key throws JSONException, which is
                // logged together with the body.
                if (responseContent.getString("ReturnCode").equals("0")) {
                    Line2App.postEvent(new EvoiceLegacyCredentialsCheckedEvent(true));
                    return;
                }
            }
        } catch (UnknownHostException e) {
            FileLogger.logWarning("Unable to resolve host name for eVoice legacy login method. Check internet connection.");
        } catch (FileNotFoundException e) {
            FileLogger.logThrowable("There is an issue with the request (server returned 404 response)", e);
        } catch (IOException e) {
            FileLogger.logThrowable("eVoice legacy login method encountered a connection error", e);
        } catch (JSONException e) {
            FileLogger.logThrowable("An error occurred while parsing the response from the eVoice legacy login request...Response: " +
                    responseJson, e);
        }
        Line2App.postEvent(new EvoiceLegacyCredentialsCheckedEvent(false));
    }

    LegacyLoginTask(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
