/*
 * Five-argument function type returning R; it declares no invoke method of its own.
 */
package app.function;

import kotlin.Function;

public interface Function5<P1, P2, P3, P4, P5, R> extends Function<R> {
}
