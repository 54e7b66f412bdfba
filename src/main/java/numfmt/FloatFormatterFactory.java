/*
 * Supplies a new FloatFormatter through create() as the per-thread initial value.
 */
package numfmt;

import java.util.function.Supplier;

public final class FloatFormatterFactory implements Supplier<FloatFormatter> {
    @Override // java.util.function.Supplier
    public final FloatFormatter get() {
        return FloatFormatter.create();
    }
}
