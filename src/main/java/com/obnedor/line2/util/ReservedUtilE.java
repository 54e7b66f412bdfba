/*
 * Declares an empty final class with no fields or methods, only the implicit constructor.
 */
package com.obnedor.line2.util;

public final class ReservedUtilE {}
