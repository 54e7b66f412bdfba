/*
 * Declares a final class with no members, holding no state or behaviour.
 */
package com.obnedor.line2.util;

public final class EmptyHolder {
}
