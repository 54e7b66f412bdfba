/*
 * Generic interface with one type parameter and no methods to implement.
 */
package app.common;

public interface TypedMarker<T> {
}
