/*
 * Wraps one raw API reply, parsing it once into JSON and deriving a ResultCode from its numeric
 * code field. getSendResults maps the code of each entry in a sendResults array the same way.
 */
package app.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The structured lax response.  Automatically determines the ResultCode.
 */
public final class LaxResponse {
	private ResultCode result;
	private String rawResponse = null;
	private JSONObject json = null;

	public LaxResponse(String responseStr){
		this.rawResponse = responseStr;
		try {
			this.json = new JSONObject(rawResponse);
		} catch(JSONException e){
			result = ResultCode.JsonParserError;
			json   = null;
		} catch(Exception e) {
			result = ResultCode.ConnectionError;
			json = null;
		}
		
		if(json != null) {
			ResultCode resCode = ResultCode.UnknownResult;
			// A missing code defaults to -2. The first ResultCode whose code matches wins and any
			// other value gives UnknownResult; for example, LaxRequest's -3 body maps to whichever
			// ResultCode uses -3.
			int        code    = json.optInt("code", -2);
		
			for (ResultCode rc : ResultCode.values()) {
				if (rc.code == code) {
					resCode = rc;
					break;
				}
			}
			result = resCode;
		}
	}

	public final ArrayList getSendResults(){
		ArrayList sends = new ArrayList();

		// Expects json to be set; a missing array ends in the empty catch, returning the entries
		// collected so far.
		try {
			JSONArray sendResults = json.getJSONArray("sendResults");
			for(int i=0;i<sendResults.length();i++) {
				JSONObject cObj = sendResults.getJSONObject(i);
				int nextCode = cObj.optInt("code", -99);
				ResultCode rcResult = ResultCode.UnknownResult;
				for (ResultCode rc : ResultCode.values()) {
					if (rc.code == nextCode) {
						rcResult = rc;
						break;
					}
				}
				sends.add(rcResult);
			}
		} catch(JSONException e){ }

		return sends;
	}

	public final JSONObject getJson(){
		return json;
	}

	public final ResultCode getResult(){
		return result;
	}

	public final int getSubCode() {
		// Returns zero when subCode is absent or not numeric.
		return this.json.has("subCode") ? this.json.optInt("subCode") : 0;
	}

	public final boolean isSuccess(){
		return result == ResultCode.Success;
	}

	@Override
	public final String toString(){
		return this.rawResponse != null ? rawResponse : "No response data";
	}
}
