package app.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a push server reply and maps its numeric code to an account outcome.
 */
public final class PushResponse {
    private JSONObject json;
    private int status;

    public PushResponse(String responseString) throws JSONException {
        json = null;
        status = 0;

        // The literal "Unauthorized" body is not JSON, so json stays null and status stays 0.
        if (responseString.equals("Unauthorized")) {
            System.out.println("Unauthorized access. Please check credentials.");
        } else {
            json = new JSONObject(responseString);

            // Check if JSONObject has a "code" key
            if (json.has("code")) {
                int code = json.getInt("code");
                // -1, the code of the error bodies PushEndpoint builds, is outcome 4; other codes
                // default to 1.
                status = code == -1 ? 4 : 1;
            }
        }
    }

    public final String toJsonString() {
        return json != null ? json.toString() : "";
    }

    /**
     * Only outcome 4 counts as an error; unmatched or missing codes do not.
     */
    public final boolean isErrorState() {
        return status == 4;
    }
}
