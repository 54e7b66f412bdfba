/*
 * Blocking network work runs inside run(), so callers hand this task to a worker thread. Values
 * captured in the constructor fill one JSON body, which is sent in a single POST, and the reply
 * body becomes the event's payload. Any Exception while building, sending or reading is logged and
 * swallowed, so each run posts one event either way.
 */
package com.obnedor.line2;

import android.os.Build;
import android.telephony.TelephonyManager;

import app.database.AppConfig;
import com.obnedor.line2.events.SupportRequestSentEvent;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.util.FileLogger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the support form as JSON to the platform's support-ticket address for the current
 * environment, with the lines it concerns, the device and carrier and the current log, then posts
 * the reply text as a SupportRequestSentEvent; the response is null when the request failed.
 */
final class SupportRequestTask implements Runnable {
    /**
     * Only used at run time to fetch the platform config that holds the three support addresses.
     */
    final NumberManager container;
    final String category;
    final String email;
    /**
     * May be null; the carrier is then sent as an empty string.
     */
    final TelephonyManager telephonyManager;
    final String message;
    final String relatedTo;

    SupportRequestTask(NumberManager container, String category, String email, TelephonyManager telephonyManager, String message, String relatedTo) {
        this.container = container;
        this.category = category;
        this.email = email;
        this.telephonyManager = telephonyManager;
        this.message = message;
        this.relatedTo = relatedTo;
    }

    @Override
    public void run() {
        // Stays null unless every step below succeeds, which is how listeners of the event tell
        // failure apart.
        String response = null;
        try {
            AppConfig platform = this.container.getPlatform();
            // Environment 2 is stage and 3 is dev; anything else is production.
            String url = DeviceInfo.getDeviceType() == 2 ? platform.urlSupportTicketStage : DeviceInfo.getDeviceType() == 3 ? platform.urlSupportTicketDev : platform.urlSupportTicket;
            JSONObject ticket = new JSONObject();
            ticket.put("email", this.email);
            ticket.put("category", this.category);
            ticket.put("message", this.message);
            // The relatedTo value is sent under the key accountNumber.
            ticket.put("accountNumber", this.relatedTo);
            ticket.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            ticket.put("osVersion", Build.VERSION.RELEASE);
            ticket.put("carrier", this.telephonyManager != null ? this.telephonyManager.getNetworkOperatorName() : "");
            ticket.put("log", FileLogger.getLogSummary());

            // openConnection does not connect yet; setDoOutput(true) below makes the default GET
            // become a POST once the output stream is requested.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Exceeding 15 s to connect or 30 s on any read throws, which lands in the catch and
            // leaves the response null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(ticket.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here for HTTP error statuses, so a rejected ticket also
            // ends with a null response.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Copies 4096-byte chunks until read returns -1 at end of stream.
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            connection.disconnect();
            // Decoded as UTF-8 whatever charset the reply declares.
            response = body.toString("UTF-8");
        } catch (Exception e) {
            FileLogger.logException("Unable to send the support request", e);
        }
        // Outside the try, so the event is posted after both success and failure.
        Line2App.postEvent(new SupportRequestSentEvent(response));
    }
}
