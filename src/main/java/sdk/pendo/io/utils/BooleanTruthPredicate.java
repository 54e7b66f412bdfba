/*
 * Passes only true Boolean values, and unboxing a null input throws a NullPointerException.
 */
package sdk.pendo.io.utils;

import java.util.function.Predicate;

class BooleanTruthPredicate implements Predicate<Boolean> {
    @Override
    public boolean test(Boolean value) {
        return value.booleanValue();
    }
}
