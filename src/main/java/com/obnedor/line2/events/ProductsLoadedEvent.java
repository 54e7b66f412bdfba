/*
 * Hands subscribers the server's JSONArray as is; nothing is parsed or copied here.
 */
package com.obnedor.line2.events;

import org.json.JSONArray;

/**
 * Posted with the product list the server returned.
 */
public final class ProductsLoadedEvent {
    public final JSONArray products;

    public ProductsLoadedEvent(JSONArray products) {
        this.products = products;
    }
}
