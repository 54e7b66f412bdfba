/*
 * Fetches the account's products, builds a NumberManager.Product from each JSON entry and posts a
 * ProductsReceivedEvent. The event is posted after success, request failure and parse errors
 * alike.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.LaxRequest;
import app.api.LaxResponse;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.events.ProductsReceivedEvent;

final class LoadProductsTask implements Runnable {
    final Account owner;

    LoadProductsTask(Account account) {
        this.owner = account;
    }

    public final void run() {
        LaxRequest laxRequest = this.owner.client.getProducts();
        ArrayList<NumberManager.Product> arrayList = new ArrayList<>();
        LaxResponse laxResponse = laxRequest.send();
        if (laxResponse.isSuccess()) {
            try {
                JSONArray jsonArray = laxResponse.getJson().getJSONArray("products");
                // A JSONException at any entry ends the loop but keeps what was built before it.
                // For example, if the third entry fails, the event carries the first two products.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jSONObject = jsonArray.getJSONObject(i);
                    NumberManager.Product product = new NumberManager.Product(jSONObject);
                    arrayList.add(product);
                }
            } catch (JSONException jSONException) {
                FileLogger.logError("Error while parsing getProducts response");
                jSONException.printStackTrace();
            }
        }
        // When the request fails, listeners receive an empty list.
        Line2App.postEvent(new ProductsReceivedEvent(arrayList));
    }
}
