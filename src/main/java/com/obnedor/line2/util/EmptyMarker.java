/*
 * Declares no members, so implementing it only attaches this type to a class.
 */
package com.obnedor.line2.util;

public interface EmptyMarker {
}
