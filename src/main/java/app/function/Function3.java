/*
 * Three-argument function type whose invoke takes P1, P2 and P3 and returns R.
 */
package app.function;

import kotlin.Function;

public interface Function3<P1, P2, P3, R> extends Function<R> {
    R invoke(P1 first, P2 second, P3 third);
}
