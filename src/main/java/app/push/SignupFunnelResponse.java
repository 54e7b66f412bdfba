/*
 * Parses a sign-up funnel JSON object string and extracts its status code;
 * SignupFunnelRequest.execute builds one from every result string.
 */
package app.push;


import org.json.JSONException;
import org.json.JSONObject;

public final class SignupFunnelResponse {
	private final int code;
	private final JSONObject json;

	public SignupFunnelResponse(String responseStr) throws JSONException {
		super();
		this.json = new JSONObject(responseStr);
		int code;
		// "code" takes precedence over "Code"; with neither present, as in {"ok":true}, the code
		// is -99. A non-numeric value makes getInt throw JSONException to the caller.
		if (this.json.has("code")) {
			code = this.json.getInt("code");
		} else if (this.json.has("Code")) {
			code = this.json.getInt("Code");
		} else {
			code = -99;
		}

		this.code = code;
	}

	public final JSONObject getJson() {
		return this.json;

	}

	public final int getCode() {
		return this.code;

	}

	/**
	 * True only for exactly 4.
	 */
	public final boolean isCodeFour() {
		return this.code == 4;

	}
}
