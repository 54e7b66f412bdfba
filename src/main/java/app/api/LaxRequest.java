/*
 * Sends one API call as an HTTP POST with a JSON body and turns the reply into a LaxResponse. send
 * builds the URL from the session's app id and config, writes the arguments, and reads the whole
 * reply; for the caught network failures it substitutes a small JSON error body, so LaxResponse
 * still gets a string. With debug logging on, it logs the URL, the arguments with any password
 * masked, and the reply. It then hands the response to each session listener through the method's
 * Dispatcher before returning it.
 */
package app.api;

import com.obnedor.line2.NumberManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.AppConfig;
import com.obnedor.line2.security.TlsConfigurer;

import com.obnedor.line2.util.FileLogger;

/**
 * Handles the actual requests to the web.
 */
public final class LaxRequest {

	private final LaxMethod method;
	private final AccountApi session;
	/**
	 * Request body, serialized to JSON for sending and again for the debug log.
	 */
	private       Map<String, Object> arguments;

	/**
	 * Send the request.
	 */
	public final LaxResponse send(){
		String        responseString = null;
		LaxResponse   lax;
		URL           url = buildUrl();

		try {
			JSONObject jArgs      = new JSONObject(arguments);
			// getBytes uses the platform default charset, and readStream decodes the reply with
			// the default charset as well.
			byte[]     postBytes = jArgs.toString().getBytes();
			HttpURLConnection lax_conn;

			if (url.getProtocol().equalsIgnoreCase("https")) {
				lax_conn = (HttpsURLConnection) url.openConnection();
				// Only SendMessage connections get the extra TLS setup from TlsConfigurer; other
				// https calls keep the connection's defaults.
				if (method == LaxMethod.SendMessage){
					TlsConfigurer.configure((HttpsURLConnection) lax_conn);
				}
			} else {
				lax_conn = (HttpURLConnection) url.openConnection();
			}
			lax_conn.setDefaultUseCaches(false);
			lax_conn.setUseCaches(false);
			// Milliseconds: 15 s to connect and 30 s per read; a timeout raises an IOException,
			// which the last catch turns into code -1.
			lax_conn.setConnectTimeout(15000);
			lax_conn.setReadTimeout(30000);
			lax_conn.setRequestProperty("Content-Type", "application/json");
			// With output enabled, getOutputStream turns the request into a POST that carries the
			// body.
			lax_conn.setDoOutput(true);

			BufferedOutputStream wr = new BufferedOutputStream(lax_conn.getOutputStream());
			wr.write(postBytes);
			wr.flush();
			// For a 404 reply, getInputStream throws FileNotFoundException, which the catch below
			// maps to code -3.
			BufferedInputStream bufferedIn = new BufferedInputStream(lax_conn.getInputStream());

			responseString = readStream(bufferedIn);
		} catch (UnknownHostException uhe){
			FileLogger.logWarning("Unable to resolve host name for LAX method. Check internet connection.");
			responseString = "{\"errorMessage\":\"Unable to resolve host name. Check internet connection\",\"code\":-1}";
		} catch (FileNotFoundException fnfe){
			FileLogger.logThrowable("There is an issue with the request (server returned 404 response)", fnfe);
			responseString = "{\"errorMessage\":\"Bad request (server 404 response)\",\"code\":-3}";
		} catch (IOException e){
			FileLogger.logThrowable("LAX method encountered a connection error", e);
			responseString = "{\"errorMessage\":\"Encountered a connection error. Check internet connection\",\"code\":-1}";
		}

		if(NumberManager.getInstance().isDebugLogging()) {
			// Debug output of the request and its response
			String prettyOutput = "Unable to generate pretty response string";
			// The indented form is built only for an active session; otherwise the raw string is
			// logged.
			if(session.isActive()) {
				try {
					prettyOutput = new JSONObject(responseString).toString(2);
				} catch (Exception e) {
					FileLogger.logException("Unable to convert response string into JSON", e);
				}
			}

			String printArgs = "Unable to generate JSON string of arguments";
			JSONObject pArgsJson = new JSONObject(arguments);
			// Masks the password in the copy used for logging, after the real request has already
			// gone out.
			if(pArgsJson.has("password")) {
				try {
					pArgsJson.putOpt("password", "******");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			try {
				printArgs = session.isActive() ? pArgsJson.toString(2) : pArgsJson.toString();
			} catch (JSONException e) {
				FileLogger.logException("Unable to convert post arguments to json string", e);
			}

			FileLogger.logWarning(
			    buildUrl() + "\n" +
			    "post data:\n" + printArgs + "\n" +
			    "response:\n" + (session.isActive() ? prettyOutput : (responseString != null ? responseString : "No response data from the server"))
			);
		}

		lax = new LaxResponse(responseString);

		// Each listener gets the same LaxResponse on the calling thread before send returns.
		Set<ApiCallbacks> listeners = session.getListeners();
		if(!listeners.isEmpty()) {
			for(ApiCallbacks listener : listeners) {
				method.handler.dispatch(listener, lax);
			}
		}
		return lax;
	}

	/**
	 * Keeps a reference to the arguments map; send reads it later, so entries added before send is
	 * called are included.
	 */
	protected LaxRequest(LaxMethod laxMethod, AccountApi session, HashMap arguments){
		this.method    = laxMethod;
		this.session   = session;
		this.arguments = arguments;
	}

	/**
	 * Create url, based on profile and System.
	 */
	private URL buildUrl(){
		String url;
		StringBuilder urlPath = new StringBuilder();

		int appId = session.getAppId();
		AppConfig profile = session.getListener();
		if (profile == null) {
			profile = NumberManager.getInstance().getPlatform();
		}
		// pick the services url of the environment the account maps to: 3 chooses dev and 2
		// chooses stage; any other value falls back to the production URL.
		urlPath.append(appId == 3 ? profile.servicesLaxUrlDev :
				appId == 2 ? profile.servicesLaxUrlStage :
						profile.servicesLaxUrl)
				.append(method.path);
		url = urlPath.toString();

		try {
			return new URL(url);
		} catch(Exception e){
			FileLogger.logThrowable("The LAX url is not valid", e);
			System.exit(1);
		}
		return null;
	}

	/**
	 * Reads the whole stream into a string.
	 */
	private static String readStream(BufferedInputStream is) throws IOException {
		InputStreamReader isr = new InputStreamReader(is);
		int               ch;
		StringWriter      sw  = new StringWriter();
		while ((ch = isr.read()) != -1) {
			sw.write(ch);
		}
		return sw.toString();
	}
}
