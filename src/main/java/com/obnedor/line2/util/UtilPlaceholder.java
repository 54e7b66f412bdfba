/*
 * Declares a public final class with no declared fields or methods.
 */
package com.obnedor.line2.util;

public final class UtilPlaceholder {
}
