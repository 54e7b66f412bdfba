package com.obnedor.line2.events;

/**
 * Posted when billing products were added.
 */
public final class ProductsAddedEvent {
}
