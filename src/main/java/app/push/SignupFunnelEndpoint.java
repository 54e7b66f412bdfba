/*
 * Picks the sign-up funnel base host and versioned API path once, at construction, from the
 * platform config and the device account type, and holds a bearer token supplied through setToken.
 * Each of the three public calls wraps a SignupFunnelRequest in a task and posts it to
 * SerialWorkerThread. readStream and buildErrorJson are helpers that SignupFunnelRequest uses to
 * turn response bodies into text and to build fallback error JSON. setToken should be given a
 * non-null value before any queued request executes, because execution reads the token's length.
 */
package app.push;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.NumberManager;

import com.obnedor.line2.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import app.api.SerialWorkerThread;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignupFunnelEndpoint {
 /**
  * Base URL chosen by account type; requests append "/" + apiPath + a route starting with "/".
  */
 final String host;
 /**
  * For example, signupFunnelApiVersion 2 gives "v2", so a route becomes host/v2/signups/prospect.
  */
 final String apiPath;
 /**
  * Read when a request executes, not when it is queued, so a later setToken affects requests still
  * waiting; an empty string means no Authorization header is sent.
  */
 String token;

	/**
	 * Environment 1 selects the production host, 2 pre-production, and any other value development.
	 */
	public SignupFunnelEndpoint() {
		int accountType = DeviceInfo.getAccountType();
		switch (accountType) {
			case 1:
				this.host = NumberManager.getInstance().getPlatform().signupFunnelUrl;
				break;
			case 2:
				this.host = NumberManager.getInstance().getPlatform().signupFunnelUrlStage;
				break;
			default:
				// Covers every account type other than 1 and 2, including 0 and negatives.
				this.host = NumberManager.getInstance().getPlatform().signupFunnelUrlDev;

		}

		this.apiPath = "v" + NumberManager.getInstance().getPlatform().signupFunnelApiVersion;

	}

	/**
	 * Joins lines with '\n', so every line, the last included, ends with one newline. A read error
	 * mid-stream is logged and the partial text is kept. The passed stream is closed in every
	 * case.
	 */
	final String readStream(InputStream inputStream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder output = new StringBuilder();

		try {
			String line;
			try {
				while((line = reader.readLine()) != null) {
					output.append(line);
					output.append('\n');
				}
			} catch (IOException error) {
				FileLogger.logError("SignupFunnelServicesError converting InputStream to String: " + error.getMessage());
			}
		} finally {
			try {
				inputStream.close();
			} catch (IOException closeError) {
				String message = "SignupFunnelServicesError closing InputStream: " + closeError.getMessage();
				FileLogger.logError(message);
			}
		}

		// Null rather than "" when nothing was read, including when the first readLine fails, so
		// the caller can substitute its default error JSON.
		return output.length() > 0 ? output.toString() : null;
	}

	/**
	 * Yields {"errorMessage":message,"code":-1}; the hand-built string is used only when
	 * JSONObject throws.
	 */
	static String buildErrorJson(SignupFunnelEndpoint endpoint, String message) {
		String response;

		try {
		    JSONObject json = new JSONObject();
		    json.put("errorMessage", message);
		    json.put("code", -1);
		    response = json.toString();
		} catch (JSONException error) {
		    response = "{\"errorMessage\":\"" + message + "\",\"code\":-1}";
		}

		return response;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * Asks for the prospect (number and plan) the sign-up page made; posts a SignupIapProspectEvent.
	 */
	public final void subscribeSignupForPayment() {
		// GET route; the String constructor marks the request as GET.
		SerialWorkerThread.post(new SubscriptionEventTask(new SignupFunnelRequest(this, "/signups/prospect")));
	}

	/**
	 * Sends the purchase receipt that provisions the new line; posts a SignupIapProvisionEvent.
	 */
	public final void resendSignupWithSubscriptionReceipt(String deviceId, String password, String receipt, String packageName) {
		HashMap<String, String> map = new HashMap<>();
		map.put("deviceId", deviceId);
		map.put("password", password);
		map.put("receipt", receipt);
		map.put("packageName", packageName);
		// The map constructor makes a POST of these four fields as a JSON object to the fixed
		// /signups/iapprovision route.
		SerialWorkerThread.post(new TopicEventTask(new SignupFunnelRequest(this, map)));
	}

	/**
	 * Asks whether the new line is ready; posts a SignupIapProvisionStatusEvent.
	 */
	public final void subscriptionProvisionStatus() {
		SerialWorkerThread.post(new ChannelEventTask(new SignupFunnelRequest(this, "/signups/iapprovision/status")));
	}
}
