/*
 * Performs one blocking HTTP call to the sign-up funnel service and turns whatever comes back into
 * a SignupFunnelResponse. The route-string constructor prepares a GET with an empty body; the map
 * constructor prepares a POST of the map as JSON. execute opens the connection, applies TLS setup,
 * timeouts and an optional bearer header, reads either the success or the error body through the
 * endpoint's readStream, and maps failures to error JSON strings before parsing. The endpoint's
 * host and apiPath are read at construction and its token at execute time.
 */
package app.push;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.localization.Localizer;
import com.obnedor.line2.security.TlsConfigurer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignupFunnelRequest {
	final SignupFunnelEndpoint endpoint;
	private final String url;
	/**
	 * Empty for GET and never sent; only the POST path serializes it.
	 */
	private final JSONObject body;
	private final boolean isGet;


	public SignupFunnelRequest(SignupFunnelEndpoint endpoint, String endPoint) {
		this.endpoint = endpoint;
		this.isGet = true;
		FileLogger.logWarning("SignupFunnelServicesisGetRequest Request");
		this.body = new JSONObject();
		this.url = endpoint.host + "/" + endpoint.apiPath + endPoint;

		FileLogger.logWarning("SignupFunnelServicesisGetRequest requestUrl" + this.url);

	}

	public SignupFunnelRequest(SignupFunnelEndpoint endpoint, HashMap<String, String> map) {
		this.endpoint = endpoint;
		this.isGet = false;
		this.body = new JSONObject(map);
		this.url = endpoint.host + "/" + endpoint.apiPath + "/signups/iapprovision";

	}

	public SignupFunnelResponse execute() {
		// Stays null when no body is read; it is then replaced with a default error below.
		String response = null;
		// stays -1 when the request fails before a response code was read
		int code = -1;

		try {

			HttpURLConnection connection;
			if (isGet) {
					connection = (HttpURLConnection)((new URL(url)).openConnection());
					TlsConfigurer.configure(connection);
					connection.setRequestMethod("GET");
					connection.setDefaultUseCaches(false);
					connection.setUseCaches(false);
					// Connect 15 s, read 30 s; a timeout surfaces as an IOException subclass and
					// lands in the connection-error branch.
					connection.setConnectTimeout(15 * 1000);
					connection.setReadTimeout(30 * 1000);
					if (endpoint.token.length() > 0) {
						String token = "Bearer " + endpoint.token;
						connection.setRequestProperty("Authorization", token);
						if (NumberManager.getInstance().isDebugLogging()) {
							FileLogger.logWarning("SignupFunnelServicesToken: [redacted]");
						}
					}
					connection.setRequestProperty("Content-Type", "application/json");
					if (NumberManager.getInstance().isDebugLogging()) {
						FileLogger.logWarning("SignupFunnelServicesRequestUrl: " + url);
						// getHeaderFields connects and returns the response's header names, so
						// with debug logging the request is already sent here.
						FileLogger.logWarning("SignupFunnelServicesurlConnection headers: "+connection.getHeaderFields().keySet());
					}
					// Recorded before any body is read, so the catch blocks can put the HTTP
					// status into their messages.
					code = connection.getResponseCode();

					FileLogger.logWarning("SignupFunnelServicesResponse code is: " + code);
					// Only 200 and 202 count as success; another 2xx such as 201 goes through the
					// error-stream branch.
					if (code == 200 || code == 202) {
						InputStream is = new BufferedInputStream(connection.getInputStream());
						response = endpoint.readStream(is);
						FileLogger.logWarning("SignupFunnelServicesHTTP GET request succeed, response is:: " + response);
						System.out.println(response);
						if (NumberManager.getInstance().isDebugLogging()) {
							if (response != null) {
								// If the body is not a JSON object this throws JSONException;
								// response keeps the raw text, which then fails to parse below and
								// execute returns null.
								FileLogger.logWarning("SignupFunnelServicesResponse: " + new JSONObject(response).toString(2));
							}
						}
					} else {
						// Null when the server sent no error body; response then stays null and
						// becomes the default error.
						InputStream err = connection.getErrorStream();
						if (err != null) {
							response = endpoint.readStream(err);
							FileLogger.logError("SignupFunnelServicesHTTP GET request failed, response is:: " + response);
							err.close();
						}
						FileLogger.logError("SignupFunnelServicesHTTP GET request failed with response code " + code);
					}
				} else {
				if (NumberManager.getInstance().isDebugLogging()) {
					FileLogger.logWarning("SignupFunnelServicesRequest: " + body.toString(2));
				}

				// Encoded with the platform default charset.
				byte[] data = body.toString().getBytes();

				connection = (HttpURLConnection)((new URL(url)).openConnection());
				TlsConfigurer.configure(connection);

				if (endpoint.token.length() > 0) {
					String token = "Bearer " + endpoint.token;
					connection.setRequestProperty("Authorization", token);
					if (NumberManager.getInstance().isDebugLogging()) {
						FileLogger.logWarning("SignupFunnelServicesToken: [redacted]");
					}
				}

				connection.setDefaultUseCaches(false);
				connection.setUseCaches(false);
				connection.setConnectTimeout(15 * 1000);
				connection.setReadTimeout(30 * 1000);
				connection.setRequestProperty("Content-Type", "application/json");
				// With output enabled and no method set, HttpURLConnection sends the request as
				// POST.
				connection.setDoOutput(true);

				OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
				outputStream.write(data);
				// Flushed so the whole body is written before getResponseCode waits for the reply.
				outputStream.flush();

				code = connection.getResponseCode();
				FileLogger.logWarning("SignupFunnelServicesResponse code is: " + code);
				if (code == 200 || code == 202) {
					InputStream is = new BufferedInputStream(connection.getInputStream());
					response = endpoint.readStream(is);
					FileLogger.logWarning("SignupFunnelServicesResponse is: " + response);
					System.out.println(response);

				if (NumberManager.getInstance().isDebugLogging()) {
					if (response != null) {
						FileLogger.logWarning("SignupFunnelServicesResponse: " + new JSONObject(response).toString(2));
					}
				}
						} else {
							InputStream err = connection.getErrorStream();
							if (err != null) {
								response = endpoint.readStream(err);
								FileLogger.logError("SignupFunnelServicesHTTP POST request failed, response is:: " + response);
								err.close();
							}
							FileLogger.logError("SignupFunnelServicesHTTP POST request failed with response code " + code);
			}
		}
	} catch (FileNotFoundException error) {
		// FileNotFoundException and UnknownHostException extend IOException, so they must be
		// caught before it. The message embeds the HTTP status, or -1 if none was read, with code
		// -3.
		FileLogger.logThrowable("SignupFunnelServicesThere is an issue with the request (server returned " + code + " response)", error);
		response = "{\"errorMessage\":\"Bad request (server " + code + " response)\",\"code\":-3}";
	} catch (UnknownHostException error) {
		FileLogger.logWarning("SignupFunnelServicesUnable to resolve host name for SignupFunnelServices request. Check internet connection.");
		// Both connection failures give the same localized no-connection message with code -1.
		response = SignupFunnelEndpoint.buildErrorJson(this.endpoint, Localizer.getInstance().getString(R.string.error_no_signup_funnel_connection));
	} catch (IOException error) {
		FileLogger.logThrowable("SignupFunnelServicesrequest encountered a connection error", error);
		response = SignupFunnelEndpoint.buildErrorJson(this.endpoint, Localizer.getInstance().getString(R.string.error_no_signup_funnel_connection));
	} catch (JSONException error) {
		// Raised only by the debug pretty-printing; response keeps whatever text was read.
		FileLogger.logThrowable("SignupFunnelServicesError logging request/response object...", error);
		FileLogger.logError("SignupFunnelServicesResponse: " + response);
	}

		if (response == null) {
			// Reached when nothing was read, such as an error status with no error body.
			response = "{\"errorMessage\":\"Please try again later\",\"code\":-1}";
		}

	FileLogger.logWarning("SignupFunnelServicesresponseString is: " + response);
	SignupFunnelResponse siObject = null;
		try {
			// Parses every path's string, whether a body or built error JSON; on JSONException or
			// NullPointerException execute returns null.
			siObject = new SignupFunnelResponse(response);
		} catch (JSONException | NullPointerException jsonException) {
			FileLogger.logThrowable("SignupFunnelServicesError reading response string...", jsonException);
		}
		return siObject;

	}

}
