/*
 * Parses a Volley string response as JSON and posts its products array in a ProductsLoadedEvent.
 */
package com.obnedor.line2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response.Listener;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.events.ProductsLoadedEvent;

final class ProductsResponseListener implements Listener {
    final NumberManager container;

    ProductsResponseListener(NumberManager appContainer) {
        this.container = appContainer;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONArray jSONArray;
        String str = (String) obj;
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (this.container.debugLogging) {
                FileLogger.logWarning("Response: ");
                FileLogger.logWarning(jSONObject.toString(2));
            }
            // getJSONArray throws if products is missing or not an array. That case and a
            // malformed body both post the event with a null array.
            jSONArray = jSONObject.getJSONArray("products");
        } catch (JSONException e) {
            e.printStackTrace();
            jSONArray = null;
        }
        Line2App.postEvent(new ProductsLoadedEvent(jSONArray));
    }
}
