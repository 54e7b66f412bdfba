/*
 * Holds the caller's List of NumberManager.Product by reference, so later changes to that list
 * show through the event.
 */
package com.obnedor.line2.events;

import com.obnedor.line2.NumberManager;
import java.util.List;

/**
 * Posted with the products available for purchase.
 */
public final class ProductsReceivedEvent {
    public final List<NumberManager.Product> products;

    public ProductsReceivedEvent(List<NumberManager.Product> products) {
        this.products = products;
    }
}
